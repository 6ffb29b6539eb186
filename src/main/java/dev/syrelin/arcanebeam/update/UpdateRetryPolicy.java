package dev.syrelin.arcanebeam.update;

/**
 * Retry cadence for failed update checks: three tries at roughly 30s, 2 minutes, and then 10 minutes
 * (assuming a 20 Hz tick rate), then give up.
 */
final class UpdateRetryPolicy {
    private static final int[] DELAY_TICKS = {30 * 20, 120 * 20, 600 * 20};

    private int retriesScheduled;
    /** Ticks until the next retry fires; negative means no retry is pending. */
    private int ticksRemaining = -1;

    /**
     * Called when a check fails. Pushes out the next retry if any remain; reports whether it did.
     * Once the retries are spent this returns false and leaves nothing queued.
     */
    boolean onFailure() {
        if (retriesScheduled >= DELAY_TICKS.length) {
            ticksRemaining = -1;
            return false;
        }

        // The first failure queues 600 ticks, the second 2400 and the third 12000. A fourth
        // returns false.
        ticksRemaining = DELAY_TICKS[retriesScheduled++];
        return true;
    }

    /** @return true exactly once, on the tick a pending retry comes due. */
    boolean tick() {
        if (ticksRemaining < 0) {
            return false;
        }

        // It decrements before testing, so a delay of 600 fires on the 600th call.
        ticksRemaining--;
        if (ticksRemaining <= 0) {
            ticksRemaining = -1;
            return true;
        }

        return false;
    }

    boolean isPending() {
        return ticksRemaining >= 0;
    }

    void reset() {
        // Clearing the count makes the next failure start again from the shortest delay.
        retriesScheduled = 0;
        ticksRemaining = -1;
    }
}
