/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.renderer.GameRenderer, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera m_109153_() {
        return mainCamera;
    }
}
