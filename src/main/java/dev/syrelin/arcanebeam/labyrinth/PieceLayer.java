package dev.syrelin.arcanebeam.labyrinth;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/** Route pieces ready to draw: the light at each piece, its lifted box for frustum tests and the distance cut. */
final class PieceLayer {

    final LinePieces pieces;
    final Culler culler;
    final int[] light;
    private final AABB[] bounds;

    /**
     * @param elevation height of the line above the walked surface
     * @param margin how far the boxes reach past the line's centre
     * @param maxDistance route length beyond which pieces are hidden
     */
    PieceLayer(LinePieces pieces, ClientLevel level, float elevation, float margin, int maxDistance) {
        this.pieces = pieces;
        int n = pieces.count;
        light = new int[n];
        bounds = new AABB[n];
        int shown = 0;
        for (int i = 0; i < n; i++) {
            // Light is read at the lifted midpoint, where the line is drawn.
            light[i] = LevelRenderer.m_109541_(level,
                    new BlockPos(pieces.midX(i), pieces.midY(i) + elevation, pieces.midZ(i)));
            // The box covers both ends widened by the margin and raised by the elevation, matching
            // where the line is drawn.
            bounds[i] = new AABB(
                    Math.min(pieces.startX(i), pieces.endX(i)) - margin,
                    Math.min(pieces.startY(i), pieces.endY(i)) + elevation - margin,
                    Math.min(pieces.startZ(i), pieces.endZ(i)) - margin,
                    Math.max(pieces.startX(i), pieces.endX(i)) + margin,
                    Math.max(pieces.startY(i), pieces.endY(i)) + elevation + margin,
                    Math.max(pieces.startZ(i), pieces.endZ(i)) + margin);
            // Start lengths never decrease, so the shown pieces form a prefix; pieces 2 blocks
            // long with a distance of 10 start at 0, 2, 4, 6, 8, and 5 are shown.
            if (pieces.startLength(i) < maxDistance) {
                shown = i + 1;
            }
        }
        culler = new Culler(shown);
    }

    AABB bounds(int i) {
        return bounds[i];
    }

    /** Hides the pieces that start farther along the route than the configured distance. */
    record Culler(int shown) {
        boolean visible(int i) {
            return i < shown;
        }
    }
}
