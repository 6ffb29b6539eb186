// Stand-in for Forge's net.minecraftforge.client.event.RegisterClientReloadListenersEvent, written for Arcane Beam's
// build and tests; not the real class.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus; collects the client resource reload listeners that the host then runs on a reload. */
public class RegisterClientReloadListenersEvent extends Event {
    public final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(PreparableReloadListener reloadListener) {
        listeners.add(reloadListener);
    }
}
