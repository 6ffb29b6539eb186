// Stand-in for Forge's net.minecraftforge.network.NetworkEvent, written for Arcane Beam's build and tests; not the real
// class.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    /** The context a message handler gets; the client thread is the caller's, so queued work runs at once. */
    public static class Context {
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
