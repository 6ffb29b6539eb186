// Stand-in for Forge's net.minecraftforge.eventbus.api.Event, written for Arcane Beam's build and tests; not the real class.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(getClass().getName() + " is not cancelable");
        }
        canceled = cancel;
    }
}
