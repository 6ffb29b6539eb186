/*
 * Checks the Storm Arrow replacement with the feature on and off, and its strike sound. In the
 * parameterized test a storm is posted to the event bus as joining, passed to observeStormEntity
 * and ticked once. When enabled, cloud particles are suppressed, the storm bolt render is handled,
 * and one frame holds both ground circle and falling bolt vertices. When disabled, nothing of the
 * storm_arrow type is drawn. The sound test switches soundMode between BLASTER and DEFAULT and
 * restores the earlier mode afterwards.
 */
package dev.syrelin.arcanebeam.ability.stormarrow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.StormArrowSettings;
import dev.syrelin.arcanebeam.config.model.StormArrowSoundMode;
import dev.syrelin.arcanebeam.example.StandInHost;
import dev.syrelin.arcanebeam.hook.AbilityHooks;
import dev.syrelin.arcanebeam.hook.ParticleHooks;
import dev.syrelin.arcanebeam.hook.RenderHooks;
import dev.syrelin.arcanebeam.hook.SoundHooks;
import dev.syrelin.arcanebeam.util.ArcaneBeamIds;

import iskallia.vault.entity.entity.VaultStormEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Vertex;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class StormArrowVisualManagerTest {

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void stormThatJoinsAndTicksDrawsItsCircleAndBoltInsteadOfVaults(boolean enabled) {
        Entity player = StandInHost.enterLevel(0.0D, 64.0D, 0.0D);
        // The config object is shared and changed in place, so finally sets enabled back to true
        // for later tests.
        ArcaneBeamConfig.INSTANCE.stormArrow.enabled = enabled;
        try {
            VaultStormEntity storm = new VaultStormEntity(player.f_19853_, 6.0F);
            storm.m_6034_(10.0D, 64.0D, 0.0D);
            MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(storm, storm.f_19853_));
            AbilityHooks.observeStormEntity(storm);
            // The hooks are queried only after the storm has been posted, observed and ticked
            // once.
            StandInHost.tick(1);
            VaultStormEntity.SmiteBolt bolt = new VaultStormEntity.SmiteBolt(player.f_19853_);
            bolt.m_6034_(12.0D, 64.0D, 0.0D);

            assertEquals(enabled, ParticleHooks.shouldSuppressStormCloudParticle(storm));
            assertEquals(enabled, RenderHooks.handleStormSmiteBoltRender(bolt));
            Minecraft.m_91087_().m_91269_().m_110104_().clear();
            StandInHost.render(0.5F);
            List<Vertex> drawn = Minecraft.m_91087_().m_91269_().m_110104_()
                    .drawn(ArcaneBeamIds.RENDER_TYPE_PREFIX + "storm_arrow");
            // Drawn vertices are relative to the eye at partial tick 0.5, so adding eyeY gives
            // world height. Circle vertices must sit below 64.1 at distance 6 from x 10, within
            // 0.2, matching the storm's 6.0F and position.
            double eyeY = player.m_20299_(0.5F).f_82480_;
            // The circle lies on the ground at the storm's radius; the bolt comes down from originHeight.
            assertEquals(enabled, drawn.stream().anyMatch(v -> v.y() + eyeY < 64.1D
                    && Math.abs(Math.hypot(v.x() - 10.0D, v.z()) - 6.0D) < 0.2D));
            // Bolt vertices must reach above height 75 at the bolt's x of 12.
            assertEquals(enabled, drawn.stream().anyMatch(v -> v.y() + eyeY > 75.0D && Math.abs(v.x() - 12.0D) < 0.2D));
            // When disabled, the whole storm_arrow type must be empty, not only the circle and the
            // bolt.
            assertTrue(enabled || drawn.isEmpty());
        } finally {
            ArcaneBeamConfig.INSTANCE.stormArrow.enabled = true;
        }
    }

    @Test
    void strikeSoundPlaysTheModesSoundWithinAudioRangeAndLeavesTheDefaultToVault() {
        StandInHost.enterLevel(0.0D, 64.0D, 0.0D);
        StormArrowSettings settings = ArcaneBeamConfig.INSTANCE.stormArrow;
        // Saved so finally can put it back, since the settings object is shared with other tests.
        String mode = settings.soundMode;
        List<SoundInstance> played = Minecraft.m_91087_().m_91106_().played;
        try {
            settings.soundMode = StormArrowSoundMode.BLASTER.id;
            assertTrue(SoundHooks.handleStormArrowStrikeSound(10.0D, 64.0D, 0.0D));
            // This strike is one block beyond audioRange. The hook still returns true, yet the
            // check below finds only one played sound, so a strike out of range is taken over
            // without playing anything.
            assertTrue(SoundHooks.handleStormArrowStrikeSound(settings.audioRange + 1.0D, 64.0D, 0.0D));
            // Exactly one sound, the blaster one, was played across the two strikes.
            assertEquals(List.of("abilities/storm_arrow_blaster"), played.stream().map(s -> s.m_7904_().m_135815_()).toList());
            settings.soundMode = StormArrowSoundMode.DEFAULT.id;
            // With DEFAULT the hook returns false, which leaves the strike to Vault's own sound.
            assertFalse(SoundHooks.handleStormArrowStrikeSound(10.0D, 64.0D, 0.0D));
        } finally {
            settings.soundMode = mode;
        }
    }
}
