/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.renderer.culling.Frustum, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

/** Sees everything: the stand-in host has no view volume. */
public class Frustum {
    public boolean m_113029_(AABB box) {
        return true;
    }
}
