package dev.syrelin.arcanebeam.map;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.DungeonGlobeMapSettings;
import dev.syrelin.arcanebeam.util.Features;

import iskallia.vault.client.map.VaultMapData;
import iskallia.vault.core.vault.Vault;
import iskallia.vault.core.vault.stat.DetailedRoomStat;
import iskallia.vault.core.vault.stat.StatCollector;
import iskallia.vault.core.vault.stat.StatsCollector;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;

/**
 * Tints the rooms of Vault's dungeon map (overlay, minimap, map screen) by who found them: rooms the local
 * player found are drawn as Vault draws them, rooms a teammate found at the teammate opacity, rooms only
 * revealed at the revealed opacity. The vault's stats say who found which room.
 */
public final class DungeonGlobeMapRooms {
    public enum Surface { OVERLAY, MINIMAP, MAP_SCREEN }

    /** The frame's room stats and local player while tinting is on, else null. */
    private static StatsCollector stats;
    private static UUID self;
    /** The shader colour Vault set before the rooms, restored after them; null outside the rooms. */
    private static float[] saved;

    private DungeonGlobeMapRooms() {}

    /**
     * Tinting is on only while the feature is not disabled, the config enables it, and both a
     * vault and a local player exist. Otherwise stats and self are null, and the room calls below
     * do nothing for the frame.
     */
    public static void beginFrame(Surface surface, Vault vault) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        boolean on = !Features.GLOBE_MAP.isDisabled() && ArcaneBeamConfig.INSTANCE.dungeonGlobeMap.enabled
                && vault != null && player != null;
        stats = on ? vault.get(Vault.STATS) : null;
        self = on ? player.m_142081_() : null;
    }

    public static void beginRooms() {
        // The colour is saved only when the stats have a player map, so opacityPercent never reads
        // a null map. The clone keeps this copy apart from the array that was returned.
        saved = stats == null || stats.getMap() == null ? null : RenderSystem.m_157197_().clone();
    }

    public static void applyRoom(VaultMapData.Room room) {
        if (saved != null) {
            // Only alpha is scaled. A room the local player found keeps Vault's alpha (100%),
            // while an alpha of 0.8 at 40% becomes 0.32.
            RenderSystem.m_157429_(saved[0], saved[1], saved[2], saved[3] * opacityPercent(room) / 100.0F);
        }
    }

    public static void endRooms() {
        restore();
    }

    /**
     * This also restores the colour, so a frame that ends without endRooms still leaves Vault's
     * colour in place.
     */
    public static void endFrame() {
        restore();
        stats = null;
    }

    /**
     * The error goes to the feature first, then the frame is ended so the colour is restored and
     * later room calls do nothing.
     */
    public static void fail(String phase, Throwable error) {
        Features.GLOBE_MAP.fail(error);
        endFrame();
    }

    /**
     * A discovery by the local player returns 100 at once. Otherwise a discovery by any other
     * player gives the shared opacity, and no discovery gives the revealed opacity.
     */
    private static int opacityPercent(VaultMapData.Room room) {
        DungeonGlobeMapSettings settings = ArcaneBeamConfig.INSTANCE.dungeonGlobeMap;
        // Rooms are looked up by their x and z with y fixed at 0.
        BlockPos region = new BlockPos(room.x, 0, room.z);
        boolean teammate = false;
        for (Map.Entry<UUID, StatCollector> player : stats.getMap().entrySet()) {
            DetailedRoomStat rooms = player.getValue().getDetailedRoomsDiscovered();
            if (rooms != null && rooms.get(region) != null) {
                if (player.getKey().equals(self)) return 100;
                teammate = true;
            }
        }
        return teammate ? settings.sharedOpacityPercent : settings.opacityPercent;
    }

    /**
     * Clearing saved makes a second restore, from endRooms then endFrame, do nothing.
     */
    private static void restore() {
        if (saved != null) {
            RenderSystem.m_157429_(saved[0], saved[1], saved[2], saved[3]);
            saved = null;
        }
    }
}
