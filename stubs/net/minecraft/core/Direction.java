/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.core.Direction, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.core;

public enum Direction {
    DOWN,
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST;

    public enum Axis {
        X,
        Y,
        Z
    }
}
