package dev.syrelin.arcanebeam.util;

import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Circuit breaker for one cosmetic feature of the mod.
 *
 * Wrapping each feature's client callbacks in its own guard keeps a failure contained: the feature
 * is switched off, Vault's own visuals still show, and one log line says what happened.
 */
public final class FeatureGuard {
    private static final Logger LOGGER = LogManager.getLogger("arcanebeam");

    private final String feature;
    private volatile boolean disabled;

    public FeatureGuard(String feature) {
        this.feature = feature;
    }

    public String feature() {
        return feature;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Trips the breaker after a failure, at most once.
     */
    public void fail(Throwable cause) {
        // The unlocked volatile read is the fast path. The recheck under the lock means only one
        // caller logs.
        if (disabled) {
            return;
        }

        synchronized (this) {
            if (disabled) {
                return;
            }

            disabled = true;
        }

        // Logging happens outside the lock, so a slow appender never holds up other failing
        // callers.
        try {
            LOGGER.warn("Arcane Beam feature '{}' hit an error and is disabled for this session; "
                    + "Vault's own visuals are used instead", feature, cause);
        } catch (Throwable ignored) {
            // The logger itself failed; the disabled flag is still set, and the feature stays off.
        }
    }

    /**
     * Wraps an event handler so this feature's failures trip the breaker instead of crashing the game.
     *
     * Runtime exceptions and linkage errors (such as a missing Vault class) are caught.
     */
    public <E> Consumer<E> wrap(Consumer<E> handler) {
        return event -> {
            // Once tripped, the handler is skipped for every later event until reset.
            if (disabled) {
                return;
            }

            try {
                handler.accept(event);
            } catch (RuntimeException | LinkageError failure) {
                fail(failure);
            }
        };
    }

    /**
     * Turns the breaker back on for another attempt.
     */
    public void reset() {
        // After a reset, the next failure trips the breaker and logs again.
        disabled = false;
    }
}
