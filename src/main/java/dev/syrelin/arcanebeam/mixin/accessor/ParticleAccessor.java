/*
 * Mixin accessor interface for Minecraft's Particle: it reads and writes the roll, writes oRoll,
 * and reads the x, y and z position.
 */
package dev.syrelin.arcanebeam.mixin.accessor;

import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Particle.class)
public interface ParticleAccessor {
    @Accessor("roll")
    float arcanebeam$getRoll();

    @Accessor("roll")
    void arcanebeam$setRoll(float roll);

    /**
     * oRoll has a setter here but no getter.
     */
    @Accessor("oRoll")
    void arcanebeam$setORoll(float oRoll);

    // The particle's world position.
    @Accessor("x")
    double arcanebeam$getX();

    @Accessor("y")
    double arcanebeam$getY();

    @Accessor("z")
    double arcanebeam$getZ();
}
