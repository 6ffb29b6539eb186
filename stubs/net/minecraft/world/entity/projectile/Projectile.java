/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.world.entity.projectile.Projectile, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** A projectile whose owner (the entity that fired it) is settable. */
public class Projectile extends Entity {
    private Entity owner;

    public Projectile(Level level) {
        super(level);
    }

    public Entity m_37282_() {
        return owner;
    }

    public void m_5602_(Entity owner) {
        this.owner = owner;
    }
}
