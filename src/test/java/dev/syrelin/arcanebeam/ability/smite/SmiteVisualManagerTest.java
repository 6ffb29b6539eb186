/*
 * Checks how the Smite bolt hook chooses a render type. Before Archon is known, a bolt draws as
 * storm_arrow. After learn(1) and ten ticks, the local player's bolt draws as archon_missile. A
 * bolt nearer another player stays storm_arrow. learn sends a known-abilities message holding a
 * SpecializedSkill with two Smite variants.
 */
package dev.syrelin.arcanebeam.ability.smite;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.syrelin.arcanebeam.example.StandInHost;
import dev.syrelin.arcanebeam.hook.AbilityHooks;
import dev.syrelin.arcanebeam.hook.RenderHooks;
import dev.syrelin.arcanebeam.util.ArcaneBeamIds;

import iskallia.vault.network.message.AbilityKnownOnesMessage;
import iskallia.vault.skill.ability.effect.spi.AbstractSmiteAbility;
import iskallia.vault.skill.base.SpecializedSkill;
import iskallia.vault.skill.tree.AbilityTree;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

class SmiteVisualManagerTest {
    /**
     * Shared with render, which clears it before each frame so only that frame's vertices are
     * compared.
     */
    private final MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();

    @Test
    void smiteBoltIsDrawnAsBlasterBoltAndTheLocalPlayersAsMissileOnceArchonIsLearned() {
        Entity player = StandInHost.enterLevel(0.0D, 64.0D, 0.0D);
        assertTrue(RenderHooks.handleSmiteBoltRender(bolt(player)));
        assertFalse(render("storm_arrow").isEmpty());
        assertTrue(render("archon_missile").isEmpty());

        try {
            learn(1);
            // The switch to archon_missile is only expected after these ten ticks.
            StandInHost.tick(10);
            assertTrue(RenderHooks.handleSmiteBoltRender(bolt(player)));
            assertTrue(render("storm_arrow").isEmpty());
            assertFalse(render("archon_missile").isEmpty());

            // A strike nearer another player is theirs: it stays a Smite bolt.
            StandInHost.tick(10);
            ClientLevel level = (ClientLevel) player.f_19853_;
            AbstractClientPlayer other = new AbstractClientPlayer(level, new GameProfile(UUID.randomUUID(), "Other"));
            // The bolt helper passes x 4 to m_6034_, this player gets x 5 and the local player
            // entered at x 0, so the strike is 1 from this player and 4 from the local one.
            other.m_6034_(5.0D, 64.0D, 0.0D);
            level.m_104739_(other.m_142049_(), other);
            assertTrue(RenderHooks.handleSmiteBoltRender(bolt(player)));
            assertFalse(render("storm_arrow").isEmpty());
            assertTrue(render("archon_missile").isEmpty());
        } finally {
            // Resending specialization 0 in finally means a failed assertion cannot leave Archon
            // learned for other tests that share the client.
            learn(0);
        }
    }

    private static Entity bolt(Entity player) {
        AbstractSmiteAbility.SmiteBolt bolt = new AbstractSmiteAbility.SmiteBolt(player.f_19853_, 0x50D5FF);
        bolt.m_6034_(4.0D, 64.0D, 0.0D);
        return bolt;
    }

    private static void learn(int specialization) {
        AbilityTree tree = new AbilityTree();
        // Index 0 is plain Smite and index 1 is Smite_Archon, so the specialization argument picks
        // between them; learn(1) picks Archon.
        tree.skills.add(new SpecializedSkill("Smite", List.of(new Smite("Smite"), new Smite("Smite_Archon")),
                specialization));
        AbilityHooks.observeKnownAbilities(new AbilityKnownOnesMessage(tree), NetworkEvent.Context::new);
    }

    private List<MultiBufferSource.BufferSource.Vertex> render(String feature) {
        buffer.clear();
        StandInHost.render(0.5F);
        // Only vertices drawn under the mod's render type prefix plus the feature name are
        // returned.
        return buffer.drawn(ArcaneBeamIds.RENDER_TYPE_PREFIX + feature);
    }

    private static final class Smite extends AbstractSmiteAbility {
        Smite(String id) {
            super(id);
        }
    }
}
