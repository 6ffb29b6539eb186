// Stand-in for Forge's net.minecraftforge.client.event.ClientPlayerNetworkEvent, written for Arcane Beam's build and
// tests; not the real class.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** Posted on the Forge bus when the client leaves a level or server. */
    public static class LoggedOutEvent extends ClientPlayerNetworkEvent {
    }
}
