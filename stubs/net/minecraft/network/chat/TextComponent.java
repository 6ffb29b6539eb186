/*
 * Stand-in for Minecraft's net.minecraft.network.chat.TextComponent, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.network.chat;

public class TextComponent implements Component {
    public static final Component f_131282_ = new TextComponent("");

    private final String text;

    public TextComponent(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
