/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.Options, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
}
