package dev.syrelin.arcanebeam.labyrinth;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;

/**
 * One labyrinth room: samples its box a few layers per tick, builds the model once the box is complete and again
 * after edits settle, and keeps the part of the route ahead of the player ready to draw.
 */
final class LabyrinthSession {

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

    LabyrinthSession(LabyrinthRooms.Room room) {
        this.room = room;
        this.box = new BoxSnapshot(SIZE, room.variant().scanHeight(), room.originX(), room.originZ());
    }

    void tick(ClientLevel level, LocalPlayer player, int tick, float elevation, float margin, int maxDistance,
            boolean show) {
        if (sampler == null) {
            sampler = LevelSampler.of(level, room.originX(), room.originY(), room.originZ());
        }
        if (!box.complete()) {
            if (!box.sampleLayers(sampler, LAYERS_PER_TICK)) {
                return;
            }
            build(tick);
        } else if (dirty.due(tick)) {
            build(tick);
        }
        hasRoute = show && follow(level, player, elevation, margin, maxDistance);
    }

    private void build(int tick) {
        dirty.started(tick);
        model = LabyrinthModel.build(box.copy(), room.variant(), box.unknownBlocks());
        full = null;
        routeCell = -1;
    }

    /** Cuts the route from the player's cell to the part ahead of the player; false when there is none to draw. */
    private boolean follow(ClientLevel level, LocalPlayer player, float elevation, float margin, int maxDistance) {
        double x = player.m_20185_() - room.originX();
        double y = player.m_20186_() - room.originY();
        double z = player.m_20189_() - room.originZ();
        int cell = model.graph.findCell((int) Math.floor(x), (int) Math.floor(z), (int) Math.round(y * 16), 16);
        if (cell >= 0 && cell != routeCell) {
            routeCell = cell;
            full = model.inPassage(cell) ? null : model.field.route(cell);
            headSurfaceY = model.graph.surface(cell) + room.originY();
        }
        Route ahead = RouteField.follow(full, x, y, z);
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
        return room.containsColumn(pos.m_123341_(), pos.m_123343_()) && y >= 0 && y < box.height;
    }

    /** Re-reads a changed block; a real change schedules a rebuild once the edits settle. */
    void markChanged(BlockPos pos, int tick) {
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
