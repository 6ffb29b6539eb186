/*
 * Stand-in for Minecraft's net.minecraft.network.chat.FormattedText, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

    static FormattedText m_130775_(String text) {
        return () -> text;
    }
}
