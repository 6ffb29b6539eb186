/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.renderer.texture.OverlayTexture, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int f_118083_ = 10 << 16;

    private OverlayTexture() {
    }
}
