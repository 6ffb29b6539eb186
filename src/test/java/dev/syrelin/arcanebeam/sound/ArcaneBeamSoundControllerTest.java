/*
 * Checks the client hook that swaps Vault's Arcane cast sound for the configured choice. An Arcane
 * activation message goes through AbilityHooks first. Cast sounds are then passed to SoundHooks at
 * the entered player's spot and at another player's spot, and the ids the sound manager ends up
 * playing are compared. A second test measures the bundled laser ogg and the tick lifetime derived
 * from its length.
 */
package dev.syrelin.arcanebeam.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;

import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.SoundChoice;
import dev.syrelin.arcanebeam.example.StandInHost;
import dev.syrelin.arcanebeam.hook.AbilityHooks;
import dev.syrelin.arcanebeam.hook.SoundHooks;
import dev.syrelin.arcanebeam.mixin.accessor.AbstractSoundInstanceAccessor;

import iskallia.vault.init.ModSounds;
import iskallia.vault.network.message.AbilityActivityMessage;
import iskallia.vault.skill.ability.effect.spi.core.Ability;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

public class ArcaneBeamSoundControllerTest {
    /** Vault's Arcane cast sound; implements the accessor as Mixin would, over the same fields. */
    public static final class VaultSound extends SimpleSoundInstance implements AbstractSoundInstanceAccessor {
        public VaultSound(double x, double y, double z) {
            super(ModSounds.ARCANE_CAST, SoundSource.PLAYERS, 0.5F, 2.0F, x, y, z);
        }

        /**
         * These read the fields themselves rather than a getter, so the hook sees the
         * constructor's 0.5 volume and 2.0 pitch.
         */
        @Override
        public float arcanebeam$getRawPitch() {
            return pitch;
        }

        @Override
        public float arcanebeam$getRawVolume() {
            return volume;
        }
    }

    /** Plays a sound as the host does with the sound-manager mixin applied: the hook may cancel it. */
    private static List<String> play(VaultSound sound) {
        SoundManager sounds = Minecraft.m_91087_().m_91106_();
        // played belongs to the single sound manager, so it is emptied first and the result lists
        // only the sounds from this call.
        sounds.played.clear();
        // A true result means the hook took the sound over, so the original is not played; any
        // replacement the hook plays lands in played too.
        if (!SoundHooks.handleArcaneCastSound(sound)) {
            sounds.m_120367_(sound);
        }
        return sounds.played.stream().map(played -> played.m_7904_().toString()).toList();
    }

    @Test
    void vaultArcaneCastSoundAtTheCastingLocalPlayerIsReplacedByTheChosenSound() {
        ClientLevel level = (ClientLevel) StandInHost.enterLevel(0.0D, 64.0D, 0.0D).f_19853_;
        AbstractClientPlayer other = new AbstractClientPlayer(level, new GameProfile(UUID.randomUUID(), "Other"));
        // A second player 10 blocks along x, added under entity id 50, gives a sound position that
        // is not the entered player's.
        other.m_6034_(10.0D, 64.0D, 0.0D);
        level.m_104739_(50, other);
        AbilityHooks.observeAbilityActivity(new AbilityActivityMessage("Arcane", Ability.ActivityFlag.ACTIVATE_ABILITY),
                NetworkEvent.Context::new);

        String chosen = ArcaneBeamConfig.INSTANCE.arcane.sound;
        try {
            ArcaneBeamConfig.INSTANCE.arcane.sound = SoundChoice.DEFAULT.id;
            assertEquals(List.of("the_vault:arcane_cast"), play(new VaultSound(0.0D, 64.0D, 0.0D)));
            ArcaneBeamConfig.INSTANCE.arcane.sound = SoundChoice.LASER.id;
            // With the laser chosen, a cast sound at the other player's position still plays as
            // Vault's.
            assertEquals(List.of("the_vault:arcane_cast"), play(new VaultSound(10.0D, 64.0D, 0.0D)));
            // At the entered player's position only the laser plays, and its subtitle key is the
            // newest one added.
            assertEquals(List.of("arcanebeam:abilities/arcane_laser"), play(new VaultSound(0.0D, 64.0D, 0.0D)));
            List<String> subtitles = Minecraft.m_91087_().m_91106_().subtitles;
            assertEquals("subtitles.arcanebeam.arcane", subtitles.get(subtitles.size() - 1));
        } finally {
            ArcaneBeamConfig.INSTANCE.arcane.sound = chosen;
            // Restores the chosen sound and stops sounds through the hook so later tests start
            // silent.
            SoundHooks.stopAll(Minecraft.m_91087_());
        }
    }

    @Test
    void shippedPlaceholderIsKeptForItsRealLength() throws IOException {
        byte[] ogg = getClass().getResourceAsStream("/assets/arcanebeam/sounds/abilities/arcane_laser.ogg").readAllBytes();
        assertEquals(0.25D, OggDuration.seconds(ogg), 1.0E-9D);
        // SoundLifetime maps the measured 0.25 s to 45 ticks; the test pins that value.
        assertEquals(45, SoundLifetime.ticksFor(OggDuration.seconds(ogg)));
    }
}
