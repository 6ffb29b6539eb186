/*
 * Checks the Blast Wave visuals and sounds through AbilityHooks and SoundHooks in the test host.
 * The first test compares missile vertex counts for pulses with one, three and zero living
 * targets, and counts the strike sounds played a few ticks later. The second fires a pulse about
 * 40 blocks away to show that out-of-range replacement sounds stay silent while Vault's stay
 * cancelled, then repeats it at the player. missilesDrawn enters a fresh level, registers targets
 * from id 100 and renders at partial tick 0.5.
 */
package dev.syrelin.arcanebeam.ability.blastwave;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.syrelin.arcanebeam.example.StandInHost;
import dev.syrelin.arcanebeam.hook.AbilityHooks;
import dev.syrelin.arcanebeam.hook.SoundHooks;
import dev.syrelin.arcanebeam.util.ArcaneBeamIds;

import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class BlastWaveVisualManagerTest {
    private final MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();

    @Test
    void pulseLaunchesOneMissilePerLivingTargetAndQueuesTheStrikeSounds() {
        int one = missilesDrawn(1);
        // Missile vertices scale with the targets, so three targets draw exactly three times the
        // vertices of one.
        assertEquals(3 * one, missilesDrawn(3));
        StandInHost.tick(3);
        // Three ticks later, each of the three targets has produced one strike sound.
        assertEquals(3, Minecraft.m_91087_().m_91106_().played.size());

        // With no targets, no missile is drawn, yet missilesDrawn still requires the storm arrow
        // part to appear.
        assertEquals(0, missilesDrawn(0));
        StandInHost.tick(3);
        assertTrue(Minecraft.m_91087_().m_91106_().played.isEmpty());
    }

    @Test
    void replacementSoundsPlayOnlyWithinTheAudioRangeAndVaultsStayCancelled() {
        Entity player = StandInHost.enterLevel(0.0D, 64.0D, 0.0D);
        LivingEntity target = new LivingEntity(player.f_19853_);
        target.m_6034_(43.0D, 64.0D, 0.0D);
        ((ClientLevel) player.f_19853_).m_104739_(100, target);
        assertTrue(AbilityHooks.handleBlastWavePulse(new Vec3(40.0D, 64.0D, 0.0D), 5.0F, new int[] {100}));
        assertTrue(SoundHooks.handleBlastWaveActivationSound(40.0D, 64.0D, 0.0D));
        StandInHost.tick(3);
        // Both hooks returned true, cancelling Vault's sounds, yet nothing played, because the
        // configured audio range is shorter than those distances.
        assertTrue(Minecraft.m_91087_().m_91106_().played.isEmpty());

        assertTrue(AbilityHooks.handleBlastWavePulse(player.m_20182_(), 5.0F, new int[0]));
        assertTrue(SoundHooks.handleBlastWaveActivationSound(0.0D, 64.0D, 0.0D));
        // At the player's own position, the activation sound plays at once, without waiting for
        // ticks.
        assertEquals(1, Minecraft.m_91087_().m_91106_().played.size());
    }

    /** Vertices of the missiles that a pulse at the local player with that many living targets draws. */
    private int missilesDrawn(int targets) {
        Entity player = StandInHost.enterLevel(0.0D, 64.0D, 0.0D);
        ClientLevel level = (ClientLevel) player.f_19853_;
        int[] ids = IntStream.range(0, targets).map(i -> {
            LivingEntity target = new LivingEntity(level);
            // Targets are spaced one block apart, starting from (3, 64, 0), all close to the
            // player.
            target.m_6034_(3.0D + i, 64.0D, i);
            level.m_104739_(100 + i, target);
            return 100 + i;
        }).toArray();
        assertTrue(AbilityHooks.handleBlastWavePulse(player.m_20182_(), 5.0F, ids));
        buffer.clear();
        StandInHost.render(0.5F);
        assertFalse(buffer.drawn(ArcaneBeamIds.RENDER_TYPE_PREFIX + "storm_arrow").isEmpty());
        return buffer.drawn(ArcaneBeamIds.RENDER_TYPE_PREFIX + "archon_missile").size();
    }
}
