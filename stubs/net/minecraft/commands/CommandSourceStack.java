/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.commands.CommandSourceStack, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Who runs a command; the lines it is sent are kept in order and printed as chat. */
public class CommandSourceStack {
    public final List<Component> messages = new ArrayList<>();

    /** sendSuccess: shows the line to the player. */
    public void m_81354_(Component message, boolean allowLogging) {
        messages.add(message);
        System.out.println("[chat] " + message.getString());
    }

    /** The lines sent so far, as text. */
    public List<String> messages() {
        return messages.stream().map(Component::getString).toList();
    }
}
