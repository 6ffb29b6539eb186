/*
 * Checks that the mana trap's particle hook takes over from Vault's particles only while the
 * mixins are marked applied. The subcommand sets the particle counts. The tick helper then runs
 * twice on one trap, once after markMixinsApplied and once after markMixinsDeclined, and each run
 * collects the particles the level records.
 */
package dev.syrelin.arcanebeam.ability.manastealer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.syrelin.arcanebeam.example.StandInHost;
import dev.syrelin.arcanebeam.hook.ManaStealerHooks;
import dev.syrelin.arcanebeam.hook.ManaStealerMixinState;

import iskallia.vault.entity.entity.ManaStealerEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class ManaStealerTest {
    @Test
    void appliedMixinsReplaceVaultsParticlesAsTheSubcommandSetsAndDeclinedOnesLeaveThem() {
        StandInHost.enterLevel(2.0D, 64.0D, 0.0D);
        // The reply to trapParticles is not checked. The beamParticles reply that follows echoes
        // both counts, so it confirms this command too.
        StandInHost.command("arcanebeam manatrap trapParticles 20");
        assertEquals("Mana Trap visuals: replaced, ground sigil hidden, 20 trap particles, 6 beam particles.",
                StandInHost.command("arcanebeam manatrap beamParticles 6"));
        ManaStealerEntity trap = new ManaStealerEntity(Minecraft.m_91087_().f_91073_, 4.0F);
        trap.m_6034_(0.0D, 64.0D, 0.0D);

        ManaStealerMixinState.markMixinsApplied();
        List<Level.AddedParticle> particles = tick(trap);
        // The 20 trap particles plus the 6 beam particles set by the subcommands give 26.
        assertEquals(26, particles.size());
        // The trap particles lie at horizontal distance 4 from the origin, the same 4.0F given to
        // the constructor, within 1.0E-9 for rounding.
        assertEquals(20, particles.stream().filter(p -> Math.abs(Math.hypot(p.x(), p.z()) - 4.0D) < 1.0E-9D).count());
        assertTrue(particles.stream().noneMatch(p -> p.options() == ManaStealerEntity.MANA));
        assertTrue(ManaStealerHooks.canReplace() && ManaStealerHooks.replaceGroundSigil());

        // Once the mixins are declined, replaceParticles returns false, so the helper runs m_8119_
        // and only Vault's MANA particles appear, 8 of them.
        ManaStealerMixinState.markMixinsDeclined();
        particles = tick(trap);
        assertEquals(8, particles.size());
        assertTrue(particles.stream().allMatch(p -> p.options() == ManaStealerEntity.MANA));
    }

    /** One client tick of the trap as the mixin joins it: Vault's particles run unless the hook replaced them. */
    private static List<Level.AddedParticle> tick(ManaStealerEntity trap) {
        // The level keeps one particle list across calls.
        List<Level.AddedParticle> added = Minecraft.m_91087_().f_91073_.addedParticles;
        // Clearing it first keeps each tick's particles apart from the last tick's.
        added.clear();
        if (!ManaStealerHooks.replaceParticles(trap)) {
            trap.m_8119_();
        }
        // The copy is taken before the next call clears the shared list.
        return List.copyOf(added);
    }
}
