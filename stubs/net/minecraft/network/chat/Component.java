/*
 * Stand-in for Minecraft's net.minecraft.network.chat.Component, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    default FormattedCharSequence m_7532_() {
        String text = getString();
        return () -> text;
    }
}
