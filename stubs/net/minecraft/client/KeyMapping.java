/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.KeyMapping, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private boolean isDown;

    public KeyMapping(String name, InputConstants.Type type, int defaultKey, String category) {
    }

    public boolean m_90857_() {
        return isDown;
    }

    public void m_7249_(boolean down) {
        this.isDown = down;
    }
}
