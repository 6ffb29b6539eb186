/*
 * Checks that a chain lightning hit reported through AbilityHooks.onLightningProjectileHit draws a
 * lightning ring only when the local player owns the projectile and the hit is on an entity. The
 * first test ages the ring to one tick before its configured lifetime. It then checks that some
 * vertex lies farther than endRadius minus ringThickness from the hit point, and that one more
 * tick removes the ring. The helpers build an owned projectile, a target at (3, 64, 0) and one
 * frame's lightning vertices.
 */
package dev.syrelin.arcanebeam.ability.lightning;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.LightningStrikeSettings;
import dev.syrelin.arcanebeam.example.StandInHost;
import dev.syrelin.arcanebeam.hook.AbilityHooks;
import dev.syrelin.arcanebeam.util.ArcaneBeamIds;

import java.util.List;

import iskallia.vault.skill.ability.effect.ChainLightningAbility.ChainLightningProjectile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class LightningStrikeShockwaveManagerTest {
    private final MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();

    @Test
    void localHitOnLivingEntityDrawsTheRingUntilItsLifetimeEnds() {
        Entity player = StandInHost.enterLevel(0.0D, 64.0D, 0.0D);
        LightningStrikeSettings settings = ArcaneBeamConfig.INSTANCE.lightningStrike;
        AbilityHooks.onLightningProjectileHit(projectile(player), new EntityHitResult(target()));

        // One tick short of lifetimeTicks, the ring is at its widest but still drawn.
        StandInHost.tick(settings.lifetimeTicks - 1);
        // Rendered vertices are relative to the camera, so adding the eye position back gives
        // world coordinates; with the hit at x 3, z 0, the distance is hypot(x - 3, z).
        Vec3 eye = player.m_20299_(0.0F);
        // The ring has grown past the sphere and cone around the hit at (3, 64, 0).
        assertTrue(render().stream().anyMatch(v -> Math.hypot(v.x() + eye.f_82479_ - 3.0D, v.z() + eye.f_82481_)
                > settings.endRadius - settings.ringThickness));
        // The final tick reaches the lifetime, and the ring is no longer drawn.
        StandInHost.tick(1);
        assertTrue(render().isEmpty());
    }

    @Test
    void otherPlayersProjectileOrBlockHitSpawnsNothing() {
        Entity player = StandInHost.enterLevel(0.0D, 64.0D, 0.0D);
        Entity other = new LivingEntity(player.f_19853_);
        // The owner is a freshly made entity, not the local player, so this hit draws nothing.
        AbilityHooks.onLightningProjectileHit(projectile(other), new EntityHitResult(target()));
        // The local player's hit lands on a block rather than an entity, so it draws nothing
        // either.
        AbilityHooks.onLightningProjectileHit(projectile(player),
                new BlockHitResult(new Vec3(3.0D, 64.0D, 0.0D), new BlockPos(3, 63, 0)));
        assertTrue(render().isEmpty());
    }

    private static ChainLightningProjectile projectile(Entity owner) {
        ChainLightningProjectile projectile = new ChainLightningProjectile(owner.f_19853_);
        // m_5602_ sets the projectile's owner, which decides whether the hit counts as the local
        // player's.
        projectile.m_5602_(owner);
        return projectile;
    }

    private static LivingEntity target() {
        LivingEntity target = new LivingEntity(Minecraft.m_91087_().f_91073_);
        target.m_6034_(3.0D, 64.0D, 0.0D);
        return target;
    }

    /**
     * Clears the buffer and renders one frame at partial tick 0, returning only the vertices of
     * the lightning render type.
     */
    private List<MultiBufferSource.BufferSource.Vertex> render() {
        buffer.clear();
        StandInHost.render(0.0F);
        return buffer.drawn(ArcaneBeamIds.RENDER_TYPE_PREFIX + "lightning");
    }
}
