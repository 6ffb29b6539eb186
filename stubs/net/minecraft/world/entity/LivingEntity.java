/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.world.entity.LivingEntity, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public final Collection<MobEffectInstance> activeEffects = new ArrayList<>();

    public LivingEntity(Level level) {
        super(level);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects;
    }
}
