/*
 * Drives the beam manager through the hooks in several scenarios. They cover a local Arcane cast
 * from the offhand to a block hit, a Rail beam latched by a particle and kept for its lifetime,
 * profile particles for remote players, lenient profile parsing, and the rule deciding who owns a
 * particle. Each test enters a level with the local player at (0, 64, 0) and gives particles the y
 * EYE_Y. A particle hook returns true when it handles the particle and false when it leaves it to
 * Vault. Profiles come from an assignments file in the config directory plus pack JSON loaded
 * through reloadResources. The after-each hook reloads an empty resource manager so pack profiles
 * do not carry into other tests.
 */
package dev.syrelin.arcanebeam.beam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.syrelin.arcanebeam.ability.OwnershipMath;
import dev.syrelin.arcanebeam.beam.profile.PlayerBeamProfileManager;
import dev.syrelin.arcanebeam.config.model.BeamSettings;
import dev.syrelin.arcanebeam.example.StandInHost;
import dev.syrelin.arcanebeam.hook.AbilityHooks;
import dev.syrelin.arcanebeam.hook.ParticleHooks;
import dev.syrelin.arcanebeam.hook.SoundHooks;
import dev.syrelin.arcanebeam.sound.ArcaneBeamSoundControllerTest.VaultSound;
import dev.syrelin.arcanebeam.util.ArcaneBeamIds;

import iskallia.vault.network.message.AbilityActivityMessage;
import iskallia.vault.network.message.AbilityKnownOnesMessage;
import iskallia.vault.network.message.ServerboundAbilityKeyMessage;
import iskallia.vault.skill.ability.effect.ArcaneRailAbility;
import iskallia.vault.skill.ability.effect.spi.core.Ability;
import iskallia.vault.skill.tree.AbilityTree;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ArcaneBeamManagerTest {
    /**
     * A standing player's eye height at y 64: 64 plus 1.62. Particles at this height lie level
     * with the eye.
     */
    private static final double EYE_Y = 65.62D;
    private final MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();

    private static ClientLevel enterLevel() {
        return (ClientLevel) StandInHost.enterLevel(0.0D, 64.0D, 0.0D).f_19853_;
    }

    private static void addPlayer(ClientLevel level, String name, double x) {
        AbstractClientPlayer player = new AbstractClientPlayer(level, new GameProfile(UUID.randomUUID(), name));
        player.m_6034_(x, 64.0D, 0.0D);
        level.m_104739_(name.hashCode(), player);
    }

    private List<MultiBufferSource.BufferSource.Vertex> render(String renderType) {
        buffer.clear();
        StandInHost.render(0.5F);
        return buffer.drawn(renderType);
    }

    private static boolean near(List<MultiBufferSource.BufferSource.Vertex> vertices, double x, double y, double z) {
        // A summed axis distance under 1.0E-3 counts as the same point. The expected points are
        // eye-relative, like the drawn vertices.
        return vertices.stream().anyMatch(v -> Math.abs(v.x() - x) + Math.abs(v.y() - y) + Math.abs(v.z() - z) < 1.0E-3D);
    }

    @Test
    void localArcaneCastDrawsBeamFromHandToHitAndDropsOnlyItsOwnParticles() {
        ClientLevel level = enterLevel();
        // The stone at z 10, at eye level, gives the cast ray a hit ten blocks ahead, which the
        // beam end (0, 0, 10) checks.
        level.setBlock(new BlockPos(0, 65, 10), new Block(new ResourceLocation("minecraft", "stone")).defaultState());
        // The other player at x 10 stands off the local ray, so particles beside them are theirs.
        addPlayer(level, "Other", 10.0D);
        AbilityHooks.observeAbilityActivity(new AbilityActivityMessage("Arcane", Ability.ActivityFlag.ACTIVATE_ABILITY),
                NetworkEvent.Context::new);
        StandInHost.tick(1);

        List<MultiBufferSource.BufferSource.Vertex> beam = render(ArcaneBeamIds.RENDER_TYPE_PREFIX + "beam");
        assertTrue(near(beam, 0.38D, -0.45D, 0.18D), "starts at the offhand");
        assertTrue(near(beam, 0.0D, 0.0D, 10.0D), "ends at the block hit");
        assertTrue(((RenderType.CompositeRenderType) BeamRenderer.ADDITIVE).state.shards.toString()
                .contains("lightning_transparency"), "blends additively, weighted by alpha");
        // (0, EYE_Y, 5) lies on the local ray halfway to the hit and is taken over. The same
        // particle moved to x 10 sits by the other player and is left to Vault.
        assertTrue(ParticleHooks.handleArcaneParticle(false, 0.0D, EYE_Y, 5.0D, 0.0D, 0.0D, 0.0D));
        assertFalse(ParticleHooks.handleArcaneParticle(false, 10.0D, EYE_Y, 5.0D, 0.0D, 0.0D, 0.0D));
    }

    @Test
    void railParticleAtTheArmedLocalRayLatchesTheRailBeamForItsLifetime() {
        enterLevel();
        AbilityTree tree = new AbilityTree();
        tree.selected = new ArcaneRailAbility("Arcane_Rail");
        AbilityHooks.observeKnownAbilities(new AbilityKnownOnesMessage(tree), NetworkEvent.Context::new);
        // KeyDown with Arcane_Rail selected arms the local rail ray, so a rail particle on that
        // ray can start the beam.
        AbilityHooks.observeLocalAbilityKey(ServerboundAbilityKeyMessage.Opcode.KeyDown);

        // The first argument true marks a rail particle; (0, EYE_Y, 1) is one block along the
        // armed ray.
        assertTrue(ParticleHooks.handleArcaneParticle(true, 0.0D, EYE_Y, 1.0D, 0.0D, 0.0D, 0.0D));
        // The beam is drawn at 4 ticks, is still reported at 8 and is gone at 10, so its lifetime
        // ends between 8 and 10 ticks.
        StandInHost.tick(4);
        assertFalse(render(ArcaneBeamIds.RENDER_TYPE_PREFIX + "beam").isEmpty());
        StandInHost.tick(4);
        assertNotNull(ArcaneBeamManager.getLocalActiveBeam(BeamKind.RAIL));
        StandInHost.tick(2);
        assertNull(ArcaneBeamManager.getLocalActiveBeam(BeamKind.RAIL));
    }

    /** Players A and B a block apart, both assigned a resource-pack profile with its own arcane particles, casting. */
    private static void remotePlayersWithProfile() throws IOException {
        ClientLevel level = enterLevel();
        // Both players are matched to pack:blue by name through this file in the config directory.
        Path assignments = FMLPaths.CONFIGDIR.get().resolve("arcanebeam/player_beams/assignments.json");
        Files.createDirectories(assignments.getParent());
        Files.writeString(assignments, "{\"players\":[{\"name\":\"A\",\"profile\":\"pack:blue\"},{\"name\":\"B\",\"profile\":\"pack:blue\"}]}");
        ResourceManager resources = new ResourceManager();
        // The profile is read from arcanebeam/beam_profiles in the pack namespace. Its particle
        // texture shows up in the render type name checked later.
        resources.files.put(new ResourceLocation("pack", "arcanebeam/beam_profiles/blue.json"),
                "{\"arcaneParticle\":{\"texture\":\"pack:particle/blue\"}}");
        StandInHost.reloadResources(resources);
        // A at 9.5 and B at 10.5 put x 10 exactly midway, which the equal-distance test relies on.
        addPlayer(level, "A", 9.5D);
        addPlayer(level, "B", 10.5D);
        StandInHost.tick(1);
        // The cast sound between A and B returns false, so it stays Vault's.
        assertFalse(SoundHooks.handleArcaneCastSound(new VaultSound(10.0D, 64.0D, 0.0D)));
    }

    @AfterEach
    void dropPackProfiles() {
        StandInHost.reloadResources(new ResourceManager());
    }

    @Test
    void remotePlayerWithAssignedProfileGetsThatProfilesParticles() throws IOException {
        remotePlayersWithProfile();
        assertTrue(ParticleHooks.handleArcaneParticle(false, 9.5D, EYE_Y, 5.0D, 0.0D, 0.0D, 0.0D));
        // The render type name carries the profile texture, so any vertices here show that A's
        // particle used pack:particle/blue.
        assertFalse(render("entity_translucent_emissive[pack:particle/blue]").isEmpty());
    }

    @Test
    void particleEquallyNearTwoPlayersRaysStaysVaults() throws IOException {
        remotePlayersWithProfile();
        // x 10 is 0.5 from both A and B, so neither is the unique nearest and the particle stays
        // Vault's.
        assertFalse(ParticleHooks.handleArcaneParticle(false, 10.0D, EYE_Y, 5.0D, 0.0D, 0.0D, 0.0D));
    }

    @Test
    void packProfileKeepsRailDefaultsForAnUnreadableValueBesideAGarbledFile() {
        ResourceManager resources = new ResourceManager();
        resources.files.put(new ResourceLocation("pack", "arcanebeam/beam_profiles/fast.json"),
                "{\"rail\": {\"maxRange\": \"far\", \"lifetimeTicks\": 12}}");
        // A malformed file next to it must not stop fast.json from loading.
        resources.files.put(new ResourceLocation("pack", "arcanebeam/beam_profiles/broken.json"), "{\"arcane\": {oops");
        StandInHost.reloadResources(resources);
        BeamSettings rail = PlayerBeamProfileManager.settings(new ResourceLocation("pack", "fast"), BeamKind.RAIL);
        assertEquals(BeamSettings.defaultRail().maxRange, rail.maxRange);
        assertEquals(12, rail.lifetimeTicks);
    }

    @Test
    void ownerIsTheUniqueNearestInRange() {
        // 0.2 is within 1.0 and leads 0.9 by 0.7, more than 0.25, so index 0 owns it.
        assertTrue(OwnershipMath.isUniqueNearest(new double[]{0.2D, 0.9D}, 0, 1.0D, 0.25D));
        // 1.2 is beyond 1.0, so index 0 is not the owner even with the other far away.
        assertFalse(OwnershipMath.isUniqueNearest(new double[]{1.2D, 9.0D}, 0, 1.0D, 0.25D));
        // 0.2 and 0.3 differ by only 0.1, under 0.25, so the lead is too small and nobody owns it.
        assertFalse(OwnershipMath.isUniqueNearest(new double[]{0.2D, 0.3D}, 0, 1.0D, 0.25D));
    }
}
