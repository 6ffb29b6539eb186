/*
 * Checks that the dungeon-globe map hooks set each room's shader alpha from who discovered it, and
 * restore the alpha afterwards. A Vault holding two players' room stats is driven through MapHooks
 * in the map mixins' call order. With the feature switched off, every room must stay opaque.
 */
package dev.syrelin.arcanebeam.map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.example.StandInHost;
import dev.syrelin.arcanebeam.hook.MapHooks;

import iskallia.vault.client.map.VaultMapData;
import iskallia.vault.core.vault.Vault;
import iskallia.vault.core.vault.stat.DetailedRoomEntry;
import iskallia.vault.core.vault.stat.StatCollector;
import iskallia.vault.core.vault.stat.StatsCollector;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class DungeonGlobeMapRoomsTest {
    @Test
    void roomsAreTintedByWhoFoundThemAndTheColourIsRestored() {
        StatsCollector stats = new StatsCollector();
        // The entity enterLevel returns keys the record that found region 1, a random UUID keys
        // one that found region 2, and region 3 has no finder.
        stats.getMap().put(StandInHost.enterLevel(0.0D, 64.0D, 0.0D).m_142081_(), found(1));
        stats.getMap().put(UUID.randomUUID(), found(2));
        Vault vault = new Vault().set(Vault.STATS, stats);

        // Expected alphas by region: 1 → 1.0, 2 → 0.4, 3 → 0.15, within 1e-6 for float rounding.
        assertArrayEquals(new float[] {1.0F, 0.4F, 0.15F}, draw(vault), 1.0E-6F);
        // The config is a shared singleton, so the finally block turns the feature back on for
        // later tests.
        ArcaneBeamConfig.INSTANCE.dungeonGlobeMap.enabled = false;
        try {
            assertArrayEquals(new float[] {1.0F, 1.0F, 1.0F}, draw(vault));
        } finally {
            ArcaneBeamConfig.INSTANCE.dungeonGlobeMap.enabled = true;
        }
    }

    /** Rooms at regions 1, 2 and 3 as the map mixins pass them; the alpha each is drawn with. */
    private static float[] draw(Vault vault) {
        float[] alphas = new float[3];
        // The shader colour is static state, so each draw starts from opaque white.
        RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
        MapHooks.beginFrame(DungeonGlobeMapRooms.Surface.OVERLAY, vault);
        MapHooks.beginRooms();
        for (int x = 1; x <= 3; x++) {
            MapHooks.applyRoom(new VaultMapData.Room(new ResourceLocation("the_vault", "room"), x, 0));
            alphas[x - 1] = RenderSystem.m_157197_()[3];
        }
        MapHooks.endRooms();
        assertEquals(1.0F, RenderSystem.m_157197_()[3]);
        MapHooks.endFrame();
        return alphas;
    }

    private static StatCollector found(int regionX) {
        StatCollector player = new StatCollector();
        // The BlockPos x matches the region x that draw gives each Room.
        player.getDetailedRoomsDiscovered().put(new BlockPos(regionX, 0, 0), new DetailedRoomEntry());
        return player;
    }
}
