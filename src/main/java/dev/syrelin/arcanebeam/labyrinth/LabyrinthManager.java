/*
 * Holds all labyrinth state in static fields and drives it from client events. Each end-phase tick
 * advances a shared counter, clears everything when the feature, player or level is missing,
 * resets on a level change, and finds the room around the player. When the room differs from the
 * current one, a new session replaces the old one, then it is ticked. Rendering reads only the
 * active session, and block changes go to the current session when their classification moves.
 */
package dev.syrelin.arcanebeam.labyrinth;

import dev.syrelin.arcanebeam.ArcaneBeam;
import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.LabyrinthSettings;
import dev.syrelin.arcanebeam.config.model.LabyrinthVisibility;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

/** Client lifecycle for the variant line field: session state, change propagation, and render callbacks. */
public final class LabyrinthManager {

    /**
     * Room lookup state persists across ticks and is reset only by clear.
     */
    private static final LabyrinthRooms ROOMS = new LabyrinthRooms();

    /**
     * The session outlives leaving the room; active is non-null only while the player stands
     * inside, and rendering reads active alone.
     */
    private static LabyrinthSession session;
    private static LabyrinthSession active;
    private static ClientLevel sessionLevel;
    /**
     * One counter feeds room lookup, session ticks and edit marks, so all three measure time on
     * the same clock.
     */
    private static int tick;
    /**
     * Keeps the cleared message from being logged again until a session has been active since the
     * last clear.
     */
    private static boolean everActive;

    private LabyrinthManager() {}

    // -------------------------------------------------------------------------------------------------------------
    // Client tick
    // -------------------------------------------------------------------------------------------------------------

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only the END phase gives one increment per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        tick++;

        Minecraft minecraft = Minecraft.m_91087_();
        LabyrinthSettings cfg = ArcaneBeamConfig.INSTANCE.labyrinth;
        LocalPlayer player = minecraft.f_91074_;
        ClientLevel level = minecraft.f_91073_;

        if (cfg == null || !cfg.enabled || player == null || level == null) {
            // When no session exists, nothing is cleared, so room lookup state is not reset on
            // every idle tick.
            if (session != null) {
                clear();
            }
            return;
        }

        if (level != sessionLevel) {
            // The old session is closed and room state reset before the new level is recorded.
            clear();
            sessionLevel = level;
        }

        LabyrinthRooms.Room room = ROOMS.find(player, tick);
        // The player must be within both the room's column and its feet range; outside, only
        // active is dropped, so returning to the same room reuses the built session.
        if (room == null || !room.containsColumn(player.m_20185_(), player.m_20189_())
                || !room.containsFeet(player.m_20186_())) {
            active = null;
            return;
        }
        // The previous session is closed before a different room's session replaces it.
        if (session == null || !session.room.sameRoom(room)) {
            if (session != null) {
                session.close();
            }
            session = new LabyrinthSession(room);
            ArcaneBeam.LOGGER.debug(
                    "Labyrinth: entered {} (region {}, {}), origin {}, {}, {}",
                    room.variant().label,
                    room.regionX(),
                    room.regionZ(),
                    room.originX(),
                    room.originY(),
                    room.originZ());
        }
        active = session;
        everActive = true;

        boolean show = shown(cfg);
        // Example: width 0.2 and thickness 0.1 give 0.2 * 1.5 + 0.4 = 0.7.
        float margin = Math.max(cfg.width, cfg.thickness) * 1.5f + 0.4f;
        session.tick(level, player, tick, cfg.elevation, margin, cfg.maxDistance, show);
    }

    // -------------------------------------------------------------------------------------------------------------
    // Render
    // -------------------------------------------------------------------------------------------------------------

    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        // Reading active once keeps this frame on one session even if a tick replaces it.
        LabyrinthSession current = active;
        LabyrinthSettings cfg = ArcaneBeamConfig.INSTANCE.labyrinth;
        Minecraft minecraft = Minecraft.m_91087_();
        if (current == null
                || cfg == null
                || !cfg.enabled
                || !current.ready()
                || minecraft.f_91074_ == null
                || !shown(cfg)) {
            return;
        }
        float partial = event.getPartialTick();
        LocalPlayer player = minecraft.f_91074_;
        double px = Mth.m_14139_(partial, player.f_19790_, player.m_20185_());
        double pz = Mth.m_14139_(partial, player.f_19792_, player.m_20189_());
        Vec3 camera = event.getCamera().m_90583_();
        // Without a level the game time falls back to 0.
        long gameTime = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
        LabyrinthRenderer.render(
                event.getPoseStack(),
                camera,
                event.getFrustum(),
                partial,
                gameTime,
                current,
                cfg,
                px,
                pz,
                LabyrinthRenderer.compat());
    }

    /** Lines are shown always, or while the key is held. */
    private static boolean shown(LabyrinthSettings cfg) {
        return cfg.visibilityMode() == LabyrinthVisibility.ALWAYS || LabyrinthKeys.held();
    }

    // -------------------------------------------------------------------------------------------------------------
    // Block change propagation
    // -------------------------------------------------------------------------------------------------------------

    /** Block change, filtered to the session's room and to real classification changes. */
    public static void onBlockChanged(BlockPos pos, BlockState oldState, BlockState newState) {
        LabyrinthSession current = session;
        // Uses session rather than active, so edits inside the room are tracked while the player
        // is briefly outside it.
        if (current == null || !current.contains(pos)) {
            return;
        }
        ClientLevel level = sessionLevel;
        // An edit that leaves the classification unchanged is ignored; with no level recorded,
        // every edit inside the room is marked.
        if (level != null
                && LevelSampler.classify(oldState, level, pos) == LevelSampler.classify(newState, level, pos)) {
            return;
        }
        current.markChanged(pos, tick);
    }

    /** Drops all room state. */
    public static void clear() {
        LabyrinthSession old = session;
        // The old session is closed before the references are dropped.
        if (old != null) {
            old.close();
        }
        session = null;
        active = null;
        sessionLevel = null;
        ROOMS.reset();
        if (everActive) {
            ArcaneBeam.LOGGER.debug("Labyrinth: state cleared");
            everActive = false;
        }
    }
}
