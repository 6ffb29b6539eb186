package dev.syrelin.arcanebeam.mixin.accessor;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the protected raw {@code pitch} / {@code volume} fields on any
 * {@link AbstractSoundInstance}.
 */
@Mixin(AbstractSoundInstance.class)
public interface AbstractSoundInstanceAccessor {
    /**
     * Raw field values, read directly rather than through the instance's getters.
     */
    @Accessor("pitch")
    float arcanebeam$getRawPitch();

    @Accessor("volume")
    float arcanebeam$getRawVolume();
}
