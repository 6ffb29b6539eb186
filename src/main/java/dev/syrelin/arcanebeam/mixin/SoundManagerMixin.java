/*
 * Intercepts the client sound manager. Each sound played is matched by id against Vault ability
 * and altar sound events and routed to the SoundHooks method for that event. A stop-all call also
 * lets SoundHooks stop its own sounds. Cast sounds hand over the whole instance, while the other
 * sounds hand over only their position.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.SoundHooks;

import iskallia.vault.init.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands each Vault ability sound to its SoundHooks member and cancels it when the hook answers true. */
@Mixin(SoundManager.class)
public abstract class SoundManagerMixin
{
    /**
     * Runs at the start of the sound manager's play method. A true result cancels the play, so the
     * Vault sound is never started.
     */
    @Inject(method = "m_120367_", at = @At("HEAD"), cancellable = true, remap = false)
    private void arcanebeam$replaceAbilitySound(SoundInstance sound, CallbackInfo ci)
    {
        if (arcanebeam$handle(sound))
        {
            ci.cancel();
        }
    }

    /**
     * Not cancellable, so the original stop-all still runs after SoundHooks.stopAll has been given
     * the Minecraft instance.
     */
    @Inject(method = "m_120407_", at = @At("HEAD"), remap = false)
    private void arcanebeam$stopAll(CallbackInfo ci)
    {
        SoundHooks.stopAll(Minecraft.m_91087_());
    }

    @Unique
    private static boolean arcanebeam$handle(SoundInstance sound)
    {
        // The id and position are read once, before any matching, because most branches pass the
        // position on.
        ResourceLocation id = sound.m_7904_();
        double x = sound.m_7772_();
        double y = sound.m_7780_();
        double z = sound.m_7778_();
        // The checks run in a fixed order, and the first id that matches decides the result. A
        // sound that matches none of these ids reaches the last line, gets false and plays as
        // usual.
        if (arcanebeam$is(id, ModSounds.ARCANE_CAST)) return SoundHooks.handleArcaneCastSound(sound);
        if (arcanebeam$is(id, ModSounds.RAIL_CAST)) return SoundHooks.handleRailCastSound(sound);
        // For the cooldown and lightning cast sounds, the hook only decides whether to suppress
        // the sound.
        if (arcanebeam$is(id, ModSounds.ABILITY_COOLDOWN)) return SoundHooks.shouldSuppressAbilityCooldownSound();
        if (arcanebeam$is(id, ModSounds.ALTAR_INFUSION_START)) return SoundHooks.handleVaultAltarStartSound(x, y, z);
        if (arcanebeam$is(id, ModSounds.ALTAR_INFUSION_COMPLETE)) return SoundHooks.handleVaultAltarCompletionSound(x, y, z);
        if (arcanebeam$is(id, ModSounds.LIGHTNING_CAST)) return SoundHooks.shouldSuppressLightningCastSound(x, y, z);
        if (arcanebeam$is(id, ModSounds.LIGHTNING_IMPACT)) return SoundHooks.handleLightningImpactSound(x, y, z);
        if (arcanebeam$is(id, ModSounds.STORM_ARROW_PROJECTILE)) return SoundHooks.handleStormArrowProjectileSound(x, y, z);
        if (arcanebeam$is(id, ModSounds.STORM_ARROW_STRIKE)) return SoundHooks.handleStormArrowStrikeSound(x, y, z);
        if (arcanebeam$is(id, ModSounds.BLAST_WAVE_ACTIVATION)) return SoundHooks.handleBlastWaveActivationSound(x, y, z);
        if (arcanebeam$is(id, ModSounds.BLAST_WAVE_STRIKE)) return SoundHooks.handleBlastWaveStrikeSound(x, y, z);
        if (arcanebeam$is(id, ModSounds.SMITE_ACTIVATION)) return SoundHooks.handleSmiteActivationSound(x, y, z);
        // && gives false for every remaining sound without calling the smite strike hook.
        return arcanebeam$is(id, ModSounds.SMITE_STRIKE) && SoundHooks.handleSmiteStrikeSound(x, y, z);
    }

    @Unique
    private static boolean arcanebeam$is(ResourceLocation id, SoundEvent event)
    {
        // A sound belongs to an event when the event's location equals the sound instance's id.
        return event.m_11660_().equals(id);
    }
}
