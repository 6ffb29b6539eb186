package dev.syrelin.arcanebeam.sound;

/**
 * Turns a replaced ability sound's length into the number of ticks it is kept.
 */
public final class SoundLifetime {
    /** Ticks of slack added to the file's length, so the end of a note is never clipped. */
    static final int GRACE_TICKS = 40;
    /** Kept when a file's length can't be read. */
    static final int UNKNOWN_LENGTH_TICKS = 30 * 20;
    /** The longest any replaced sound is kept, so a bad file can't hold it forever. */
    static final int MAX_TICKS = 120 * 20;

    private SoundLifetime() {
    }

    /**
     * @param durationSeconds the file's play time in seconds, or {@code -1} when it couldn't be read
     */
    public static int ticksFor(double durationSeconds) {
        // The negated test also sends NaN, zero and negative lengths to the fallback.
        if (!(durationSeconds > 0) || Double.isInfinite(durationSeconds)) {
            return UNKNOWN_LENGTH_TICKS;
        }

        // Example: 2.5 s gives 50 + 40 = 90 ticks. The cap applies before narrowing to int.
        long ticks = (long) Math.ceil(durationSeconds * 20) + GRACE_TICKS;
        return (int) Math.min(MAX_TICKS, ticks);
    }
}
