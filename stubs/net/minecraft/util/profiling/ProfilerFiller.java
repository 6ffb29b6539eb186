/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.util.profiling.ProfilerFiller, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() {
    };
}
