/*
 * Stand-in for Mojang blaze3d's com.mojang.blaze3d.vertex.DefaultVertexFormat, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat f_85811_ = new VertexFormat("block");
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity");
    public static final VertexFormat f_85818_ = new VertexFormat("position_color_tex");

    private DefaultVertexFormat() {
    }
}
