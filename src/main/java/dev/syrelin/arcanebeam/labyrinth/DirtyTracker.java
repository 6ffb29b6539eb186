package dev.syrelin.arcanebeam.labyrinth;

/** Coalesces a burst of edits into a single rebuild after a short quiet period, bounded by a maximum wait. */
final class DirtyTracker {

    static final int DEBOUNCE_TICKS = 10;
    static final int MAX_WAIT_TICKS = 60;
    // minimum gap between two rebuild starts
    static final int MIN_GAP_TICKS = 20;

    private boolean dirty;
    private int firstTick;
    private int lastTick;
    /**
     * Starting far below any tick lets the first gap check pass without tick - lastUpdate
     * overflowing.
     */
    private int lastUpdate = Integer.MIN_VALUE / 2;

    void mark(int tick) {
        if (!dirty) {
            dirty = true;
            firstTick = tick;
        }
        lastTick = tick;
    }

    boolean due(int tick) {
        if (!dirty || tick - lastUpdate < MIN_GAP_TICKS) {
            return false;
        }
        // Due 10 quiet ticks after the last mark, or 60 ticks after the first, whichever comes
        // first. MIN_GAP still applies.
        return tick - lastTick >= DEBOUNCE_TICKS || tick - firstTick >= MAX_WAIT_TICKS;
    }

    void started(int tick) {
        // Marks that arrive after a rebuild starts set dirty again for the next one.
        dirty = false;
        lastUpdate = tick;
    }

    boolean dirty() {
        return dirty;
    }
}
