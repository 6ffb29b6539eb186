/*
 * Stand-in for Mojang blaze3d's com.mojang.blaze3d.vertex.VertexFormat, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        LINES,
        TRIANGLES,
        TRIANGLE_STRIP,
        QUADS
    }
}
