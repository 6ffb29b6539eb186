/*
 * Drives a Vault altar through an infusion in the test host and checks which beam parts are
 * rendered. Corner beams appear after the vertical phase. Corner, centre and glow all appear after
 * the converge and grow phases. Nothing is drawn once the infusion ends. The infuse helper
 * advances the timer and the client tick together, then renders into a cleared buffer that drawn
 * inspects by render type.
 */
package dev.syrelin.arcanebeam.ability.altar;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.VaultAltarSettings;
import dev.syrelin.arcanebeam.example.StandInHost;
import dev.syrelin.arcanebeam.hook.ParticleHooks;
import dev.syrelin.arcanebeam.util.ArcaneBeamIds;

import iskallia.vault.block.entity.VaultAltarTileEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class VaultAltarBeamManagerTest {
    private static final SimpleParticleType PARTICLE = new SimpleParticleType(new ResourceLocation("minecraft", "portal"));
    private final MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();

    @Test
    void infusingAltarParticlesAreCapturedAndShowCornerBeamsThenTheCentreBeam() {
        StandInHost.enterLevel(0.5D, 64.0D, 4.5D);
        VaultAltarSettings settings = ArcaneBeamConfig.INSTANCE.vaultAltar;
        VaultAltarTileEntity altar = new VaultAltarTileEntity(new BlockPos(0, 64, 0));
        Minecraft.m_91087_().f_91073_.blockEntities.put(altar.m_58899_(), altar);
        // The timer starts above zero before the particle checks; infuse then raises it by one per
        // tick.
        altar.infusionTimer = 1;

        // A particle just over a block from the altar at (0, 64, 0) is captured, while one eight
        // blocks out is not.
        assertTrue(ParticleHooks.captureAltarParticle(PARTICLE, 1.2D, 65.8D, 0.1D));
        assertFalse(ParticleHooks.captureAltarParticle(PARTICLE, 8.5D, 65.0D, 0.5D));
        infuse(altar, settings.cornerVerticalTicks);
        assertTrue(drawn("altar_corner"));
        assertFalse(drawn("altar_center"));

        // Ticks are cumulative: after this call the altar has been infusing for the vertical,
        // converge and grow ticks combined.
        infuse(altar, settings.cornerConvergeTicks + settings.centerGrowTicks);
        assertTrue(drawn("altar_corner") && drawn("altar_center") && drawn("altar_glow"));

        altar.infusionTimer = -1; // the next tick's timer, 0, ends the infusion
        infuse(altar, 1);
        assertFalse(drawn("altar"));
    }

    /**
     * The timer is raised before each host tick, and the buffer is cleared before rendering so
     * that only this frame's vertices count.
     */
    private void infuse(VaultAltarTileEntity altar, int ticks) {
        for (int i = 0; i < ticks; i++) {
            altar.infusionTimer++;
            StandInHost.tick(1);
        }
        buffer.clear();
        StandInHost.render(0.0F);
    }

    /**
     * Looks up vertices by the mod's render-type prefix plus the part name.
     */
    private boolean drawn(String part) {
        return !buffer.drawn(ArcaneBeamIds.RENDER_TYPE_PREFIX + part).isEmpty();
    }
}
