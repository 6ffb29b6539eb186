/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.gui.components.ChatComponent, written for Arcane Beam's
 * build and tests from the mod's own calls. Not the real class.
 */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** The chat: lines added are kept in order and printed. */
public class ChatComponent {
    public final List<Component> lines = new ArrayList<>();

    public void m_93785_(Component message) {
        lines.add(message);
        System.out.println("[chat] " + message.getString());
    }
}
