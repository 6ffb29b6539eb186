/*
 * Spawns the Mana Trap's replacement dust particles on each call. It draws a ring at the trap's
 * radius that turns with the trap's f_19797_ value. For every player within that radius, it draws
 * a line of points from the player's mid-height to a point 0.5 above the trap. canReplace requires
 * both the mixin ownership flag and the enabled setting. The counts come from
 * ManaStealerVisualConfig.
 */
package dev.syrelin.arcanebeam.ability.manastealer;

import com.mojang.math.Vector3f;

import iskallia.vault.entity.entity.ManaStealerEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.phys.Vec3;

/** Replaces the Mana Trap's particles: a ring at the trap's radius and a drain beam to each player inside it. */
public final class ManaStealerVisualController {
    private static final DustParticleOptions RING = new DustParticleOptions(new Vector3f(0.35F, 0.55F, 1.0F), 1.0F);
    private static final DustParticleOptions BEAM = new DustParticleOptions(new Vector3f(0.6F, 0.85F, 1.0F), 0.6F);

    private ManaStealerVisualController() {}

    public static boolean canReplace() {
        return ManaStealerOwnership.owns() && ManaStealerVisualConfig.enabled();
    }

    /** Spawns this tick's particles in place of Vault's. */
    public static void maintain(ManaStealerEntity trap, float radius) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        Vec3 center = trap.m_20182_();
        int ring = ManaStealerVisualConfig.trapParticleCount();
        for (int i = 0; i < ring; i++) {
            // Points are 2π/ring apart and the ring turns 0.05 rad per unit of f_19797_, so 32
            // points sit about 0.196 rad apart. A ring count of 0 skips the loop, so nothing is
            // divided by zero.
            double angle = trap.f_19797_ * 0.05D + Math.PI * 2.0D * i / ring;
            level.m_7106_(RING, center.f_82479_ + Math.cos(angle) * radius, center.f_82480_ + 0.1D,
                    center.f_82481_ + Math.sin(angle) * radius, 0.0D, 0.0D, 0.0D);
        }
        int beam = ManaStealerVisualConfig.beamParticleCount();
        Vec3 trapCore = center.m_82520_(0.0D, 0.5D, 0.0D);
        // flow cycles through 0, 0.25, 0.5 and 0.75, sliding the points along the line. Point i
        // sits (i + flow) / beam of the way from the chest to the core, so beam 12, i 0 and flow
        // 0.25 give about 0.021.
        double flow = (trap.f_19797_ % 4) / 4.0D;
        for (AbstractClientPlayer player : level.m_6907_()) {
            if (player.m_20238_(center) > radius * radius) continue;
            Vec3 chest = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.5D, 0.0D);
            for (int i = 0; i < beam; i++) {
                Vec3 point = chest.m_165921_(trapCore, (i + flow) / beam);
                level.m_7106_(BEAM, point.f_82479_, point.f_82480_, point.f_82481_, 0.0D, 0.0D, 0.0D);
            }
        }
    }
}
