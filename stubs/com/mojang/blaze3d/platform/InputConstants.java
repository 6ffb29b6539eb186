/*
 * Stand-in for Mojang blaze3d's com.mojang.blaze3d.platform.InputConstants, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE
    }
}
