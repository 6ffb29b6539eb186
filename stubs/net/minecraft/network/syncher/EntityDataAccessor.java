/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.network.syncher.EntityDataAccessor, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    public EntityDataAccessor(int id) {
    }
}
