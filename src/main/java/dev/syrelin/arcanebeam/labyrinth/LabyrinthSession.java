package dev.syrelin.arcanebeam.labyrinth;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;

/**
 * One labyrinth room: samples its box a few layers per tick, builds the model once the box is complete and again
 * after edits settle, and keeps the part of the route ahead of the player ready to draw.
 */
final class LabyrinthSession {

    /**
     * The box is 47 by 47 columns, so it spans three or four chunks on each axis.
     */
    static final int SIZE = 47;
    static final int LAYERS_PER_TICK = 4;

    final LabyrinthRooms.Room room;
    boolean hasRoute;
    PieceLayer route;
    /** World height of the surface under the player, where the line from the player starts. */
    double headSurfaceY;

    private final BoxSnapshot box;
    private final DirtyTracker dirty = new DirtyTracker();
    private VoxelSampler sampler;
    private LabyrinthModel model;
    private Route full;
    private int routeCell = -1;
    /** Chunks of the box the client did not have when they were sampled, as chunk x and z packed in a long. */
    private final Set<Long> unloadedChunks = new HashSet<>();

    LabyrinthSession(LabyrinthRooms.Room room) {
        this.room = room;
        this.box = new BoxSnapshot(SIZE, room.variant().scanHeight(), room.originX(), room.originZ());
    }

    void tick(ClientLevel level, LocalPlayer player, int tick, float elevation, float margin, int maxDistance,
            boolean show) {
        // Created on the first tick, since it needs the level.
        if (sampler == null) {
            sampler = LevelSampler.of(level, room.originX(), room.originY(), room.originZ());
        }
        if (!box.complete()) {
            // While sampling, every chunk of the box that is not loaded is recorded, so its
            // columns can be read again once the client has it.
            for (int cx = box.originX >> 4; cx <= (box.originX + SIZE - 1) >> 4; cx++) {
                for (int cz = box.originZ >> 4; cz <= (box.originZ + SIZE - 1) >> 4; cz++) {
                    // cx goes in the high 32 bits; cz is masked to the low 32 so a negative cz
                    // does not sign-extend over cx.
                    if (!loaded(level, cx, cz)) unloadedChunks.add((long) cx << 32 | cz & 0xFFFFFFFFL);
                }
            }
            // Returns early until every layer is sampled, so nothing past this point runs before
            // the first build.
            if (!box.sampleLayers(sampler, LAYERS_PER_TICK)) {
                return;
            }
            build(tick);
        } else if (dirty.due(tick)) {
            build(tick);
        }
        // A chunk that has loaded is read again and schedules a rebuild through the tracker, not
        // at once, so several arriving together cost one build.
        unloadedChunks.removeIf(key -> {
            int cx = (int) (key >> 32);
            // Taking the low 32 bits restores cz with its sign.
            int cz = (int) (long) key;
            if (!loaded(level, cx, cz)) return false;
            box.rereadChunk(sampler, cx, cz);
            dirty.mark(tick);
            return true;
        });
        // With show false, follow is skipped and no route is kept.
        hasRoute = show && follow(level, player, elevation, margin, maxDistance);
    }

    private boolean loaded(ClientLevel level, int chunkX, int chunkZ) {
        // A chunk counts as loaded when its corner at the room's floor height is loaded.
        return level.m_46805_(new BlockPos(chunkX << 4, room.originY(), chunkZ << 4));
    }

    private void build(int tick) {
        dirty.started(tick);
        model = LabyrinthModel.build(box.copy(), room.variant(), box.unknownBlocks());
        // Clearing the route and setting the cell to -1 makes the next follow recompute the route
        // on the new model.
        full = null;
        routeCell = -1;
    }

    /** Cuts the route from the player's cell to the part ahead of the player; false when there is none to draw. */
    private boolean follow(ClientLevel level, LocalPlayer player, float elevation, float margin, int maxDistance) {
        double x = player.m_20185_() - room.originX();
        double y = player.m_20186_() - room.originY();
        double z = player.m_20189_() - room.originZ();
        // Height goes in 1/16 block with a tolerance of one block; feet 3.5 blocks above the
        // origin search near surface 56.
        int cell = model.graph.findCell((int) Math.floor(x), (int) Math.floor(z), (int) Math.round(y * 16), 16);
        // Off the graph (-1) or in the same cell, the previous route and head surface stay.
        if (cell >= 0 && cell != routeCell) {
            routeCell = cell;
            // Standing in a passage gives no full route.
            full = model.inPassage(cell) ? null : model.field.route(cell);
            headSurfaceY = model.graph.surface(cell) + room.originY();
        }
        Route ahead = RouteField.follow(full, x, y, z);
        // When the route cannot be cut at the player, the whole route from the cell is drawn.
        if (ahead == null) {
            ahead = full;
        }
        if (ahead == null) {
            return false;
        }
        route = new PieceLayer(new LinePieces(ahead, room.originX(), room.originY(), room.originZ()), level,
                elevation, margin, maxDistance);
        return true;
    }

    boolean ready() {
        return model != null;
    }

    boolean contains(BlockPos pos) {
        int y = pos.m_123342_() - room.originY();
        // Rows run from 0 to one below the box height.
        return room.containsColumn(pos.m_123341_(), pos.m_123343_()) && y >= 0 && y < box.height;
    }

    /** Re-reads a changed block; a real change schedules a rebuild once the edits settle. */
    void markChanged(BlockPos pos, int tick) {
        // Ignored until the first tick has made the sampler.
        if (sampler != null && box.reread(sampler, pos.m_123341_(), pos.m_123342_() - room.originY(), pos.m_123343_())) {
            dirty.mark(tick);
        }
    }

    void close() {
        model = null;
        full = null;
        route = null;
        hasRoute = false;
    }
}
