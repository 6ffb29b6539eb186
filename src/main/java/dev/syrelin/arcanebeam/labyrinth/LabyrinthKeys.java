/*
 * Registers a single key mapping for the labyrinth lines, and held() reports its state so
 * LabyrinthManager can show the lines only while the key is pressed.
 */
package dev.syrelin.arcanebeam.labyrinth;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/** Hold-to-view key for the labyrinth lines. */
public final class LabyrinthKeys {

    public static final KeyMapping SHOW_LINES = new KeyMapping(
            "key.arcanebeam.labyrinth_lines",
            InputConstants.Type.KEYSYM,
            258,
            "key.categories.arcanebeam");

    private LabyrinthKeys() {}

    static boolean held() {
        return SHOW_LINES.m_90857_();
    }
}
