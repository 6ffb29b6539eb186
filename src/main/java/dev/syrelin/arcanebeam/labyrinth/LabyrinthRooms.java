/*
 * Finds the labyrinth room, if any, that holds the local player. It reads the active client
 * vault's grid cell size, maps the player's block position to a region, and looks that region up
 * in the player's discovered-room stats. find caches its last region and result per vault id. A
 * found room is returned while the player stays in the region, and a miss is retried only after
 * RELOOKUP_TICKS ticks. The cache is cleared when no vault is active, the player's world is not
 * the vault world, or the vault id changes.
 */
package dev.syrelin.arcanebeam.labyrinth;

import iskallia.vault.core.util.RegionPos;
import iskallia.vault.core.vault.ClientVaults;
import iskallia.vault.core.vault.Vault;
import iskallia.vault.core.vault.WorldManager;
import iskallia.vault.core.vault.stat.DetailedRoomEntry;
import iskallia.vault.core.vault.stat.DetailedRoomStat;
import iskallia.vault.core.vault.stat.StatCollector;
import iskallia.vault.core.vault.stat.StatsCollector;
import iskallia.vault.core.world.generator.GridGenerator;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Detects the labyrinth room of the player's current vault region from the
 * player's discovered-room stats.
 */
final class LabyrinthRooms {
    record Room(LabyrinthVariant variant, int regionX, int regionZ, int originX, int originY, int originZ) {
        /**
         * Equality ignores the origin and compares only the variant and the region.
         */
        boolean sameRoom(Room other) {
            return other != null && variant == other.variant
                    && regionX == other.regionX && regionZ == other.regionZ;
        }

        boolean containsColumn(double x, double z) {
            // The ranges are half-open, so the block column at originX + SIZE already lies
            // outside.
            return x >= originX && x < originX + LabyrinthSession.SIZE
                    && z >= originZ && z < originZ + LabyrinthSession.SIZE;
        }

        boolean containsFeet(double y) {
            // Block row of the feet relative to the room origin; the small bias absorbs float error on block edges.
            int feet = (int) Math.floor(y + 0.0001) - originY;
            // Feet must stand on rows 1 to topFeetY. Example: with originY 9, y = 9.99995 becomes
            // 10.00005, which floors to 10, giving row 1, which is inside.
            return feet >= 1 && feet <= variant.topFeetY;
        }
    }

    /** Ticks before a region without a known room is looked up again. */
    private static final int RELOOKUP_TICKS = 20;

    private UUID lastVaultId;
    /**
     * MIN_VALUE marks "no region yet", so the first lookup never counts as the same region.
     */
    private int lastRegionX = Integer.MIN_VALUE;
    private int lastRegionZ = Integer.MIN_VALUE;
    private Room lastRoom;
    private int lastLookupTick = Integer.MIN_VALUE;

    void reset() {
        lastVaultId = null;
        lastRegionX = Integer.MIN_VALUE;
        lastRegionZ = Integer.MIN_VALUE;
        lastRoom = null;
        lastLookupTick = Integer.MIN_VALUE;
    }

    Room find(LocalPlayer player, int tick) {
        Vault vault = ClientVaults.getActive().orElse(null);
        if (vault == null) {
            reset();
            return null;
        }
        // A vault whose generator is not a grid returns null but keeps the cache.
        if (!(vault.getOptional(Vault.WORLD).map(w -> w.get(WorldManager.GENERATOR)).orElse(null)
                instanceof GridGenerator generator)) return null;

        Integer sizeX = generator.get(GridGenerator.CELL_X);
        Integer sizeZ = generator.get(GridGenerator.CELL_Z);
        if (sizeX == null || sizeZ == null || sizeX <= 0 || sizeZ <= 0) return null;
        ResourceLocation vaultWorld = vault.getOptional(Vault.WORLD).map(w -> w.get(WorldManager.KEY)).orElse(null);
        if (vaultWorld == null || !vaultWorld.equals(player.f_19853_.m_46472_().m_135782_())) {
            reset();
            return null;
        }

        UUID vaultId = vault.get(Vault.ID);
        if (!Objects.equals(vaultId, lastVaultId)) {
            reset();
            lastVaultId = vaultId;
        }

        RegionPos region = RegionPos.ofBlockPos(player.m_142538_(), sizeX, sizeZ);
        boolean sameRegion = region.m_123341_() == lastRegionX && region.m_123343_() == lastRegionZ;
        // A known room is reused for as long as the player stays in the region. A cached miss is
        // reused only within RELOOKUP_TICKS. Example: a miss at tick 100 returns null at tick 110
        // and is looked up again at tick 120.
        if (sameRegion && (lastRoom != null || tick - lastLookupTick < RELOOKUP_TICKS)) return lastRoom;

        lastRegionX = region.m_123341_();
        lastRegionZ = region.m_123343_();
        lastLookupTick = tick;
        // Cleared before the lookup, so a failed lookup caches null and starts the retry delay.
        lastRoom = null;

        ResourceLocation id = roomId(vault, player, region);
        LabyrinthVariant variant = id == null ? null : LabyrinthVariant.fromTemplateId(id.toString());
        if (variant != null) {
            BlockPos origin = region.toBlockPos();
            // The origin Y is fixed at 9, while X and Z come from the region's block position.
            lastRoom = new Room(variant, region.m_123341_(), region.m_123343_(), origin.m_123341_(), 9, origin.m_123343_());
        }
        return lastRoom;
    }

    private static ResourceLocation roomId(Vault vault, LocalPlayer player, RegionPos region) {
        StatsCollector stats = vault.getOptional(Vault.STATS).orElse(null);
        if (stats == null || stats.getMap() == null) return null;

        StatCollector collector = stats.get(player.m_142081_());
        DetailedRoomStat rooms = collector == null ? null : collector.getDetailedRoomsDiscovered();
        if (rooms == null) return null;
        // Discovered rooms are keyed by region coordinates with y = 0, not by block coordinates.
        DetailedRoomEntry entry = rooms.get(new BlockPos(region.m_123341_(), 0, region.m_123343_()));
        return entry == null ? null : entry.get(DetailedRoomEntry.ID);
    }
}
