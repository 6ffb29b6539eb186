/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.gui.Gui, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

/** The in-game HUD; here only its chat. */
public class Gui {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent m_93076_() {
        return chat;
    }
}
