// Stand-in for Vault Hunters' iskallia.vault.init.ModSounds, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** The Vault sound events Arcane Beam tells apart. */
public final class ModSounds {
    public static final SoundEvent ARCANE_CAST = event("arcane_cast");
    public static final SoundEvent RAIL_CAST = event("rail_cast");
    public static final SoundEvent ABILITY_COOLDOWN = event("ability_cooldown");
    public static final SoundEvent ALTAR_INFUSION_START = event("altar_infusion_start");
    public static final SoundEvent ALTAR_INFUSION_COMPLETE = event("altar_infusion_complete");
    public static final SoundEvent LIGHTNING_CAST = event("lightning_cast");
    public static final SoundEvent LIGHTNING_IMPACT = event("lightning_impact");
    public static final SoundEvent STORM_ARROW_PROJECTILE = event("storm_arrow_projectile");
    public static final SoundEvent STORM_ARROW_STRIKE = event("storm_arrow_strike");
    public static final SoundEvent BLAST_WAVE_ACTIVATION = event("blast_wave_activation");
    public static final SoundEvent BLAST_WAVE_STRIKE = event("blast_wave_strike");
    public static final SoundEvent SMITE_ACTIVATION = event("smite_activation");
    public static final SoundEvent SMITE_STRIKE = event("smite_strike");

    private ModSounds() {
    }

    /**
     * Builds each event straight from a the_vault location when the class loads; no registry is
     * involved here.
     */
    private static SoundEvent event(String path) {
        return new SoundEvent(new ResourceLocation("the_vault", path));
    }
}
