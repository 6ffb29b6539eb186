package dev.syrelin.arcanebeam.vault;

import iskallia.vault.client.particles.ArcaneParticle;
import iskallia.vault.entity.entity.VaultStormEntity;
import iskallia.vault.skill.ability.effect.spi.AbstractSmiteAbility;

import java.lang.reflect.Field;

import net.minecraft.network.syncher.EntityDataAccessor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reflective access to Vault members. Each vault member is reached by name and
 * read through one shared field resolution mechanism.
 *
 * <p>
 * Resolution failure is not treated as an error: a missing field is logged and
 * the visual that needs it stays inactive.
 *
 * <p>
 * Resolution is attempted once per member, on first use, and the outcome is
 * remembered. Missing members, denied access and linkage failures are caught
 * together and reported with the error.
 */
public final class VaultFields {

    private static final Logger LOGGER = LogManager.getLogger("arcanebeam");

    /** The colour entity data accessor of the smite ability's bolt. */
    private static final Lookup<EntityDataAccessor<Integer>> SMITE_BOLT_COLOR = new Lookup<>(
            AbstractSmiteAbility.SmiteBolt.class, "COLOR", "Smite bolt colour");

    /** The radius entity data accessor of the storm entity. */
    private static final Lookup<EntityDataAccessor<Float>> STORM_RADIUS = new Lookup<>(
            VaultStormEntity.class, "RADIUS", "Storm radius");

    /** The rail flag of the arcane particle factory. */
    private static final Lookup<Boolean> ARCANE_FACTORY_IS_RAIL = new Lookup<>(
            ArcaneParticle.Factory.class, "isRail", "Arcane particle rail flag");

    private VaultFields() {
    }

    /**
     * The smite bolt's entity data colour accessor, read from the static field.
     */
    public static EntityDataAccessor<Integer> smiteBoltColorAccessor() {
        // A missing accessor throws IllegalStateException here, where the rail flag falls back to
        // -1.
        return SMITE_BOLT_COLOR.staticValue();
    }

    /**
     * The storm entity's radius entity data accessor.
     */
    public static EntityDataAccessor<Float> stormRadiusAccessor() {
        return STORM_RADIUS.staticValue();
    }

    /**
     * Whether a vault particle factory produces rail particles: 1 if it does, 0 if
     * it does not, or -1 when the flag cannot be read.
     */
    public static int arcaneFactoryIsRail(Object factory) {
        Boolean rail = ARCANE_FACTORY_IS_RAIL.instanceValue(factory);
        // Null is tested before unboxing, so an unreadable flag gives -1 rather than a
        // NullPointerException.
        return rail == null ? -1 : (rail ? 1 : 0);
    }

    /**
     * One resolvable vault member, resolved on first use and remembered. Not static
     * initialisation, so a single missing member cannot fail this class's setup
     * and take down the members that do exist.
     */
    static final class Lookup<T> {

        private final Class<?> owner;
        private final String name;
        private final String description;
        private volatile Field field;
        private volatile boolean resolved;

        Lookup(Class<?> owner, String name, String description) {
            this.owner = owner;
            this.name = name;
            this.description = description;
        }

        private Field field() {
            // Double-checked locking. The unsynchronized check keeps later calls lock-free, and
            // the second check inside the lock stops two first callers from both resolving and
            // logging.
            if (!this.resolved) {
                synchronized (this) {
                    if (!this.resolved) {
                        try {
                            Field f = this.owner.getDeclaredField(this.name);
                            // Lets get read the member even when it is not public. A refusal lands
                            // in the catch below.
                            f.setAccessible(true);
                            this.field = f;
                        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
                            // RuntimeException: e.g. SecurityException for access denied.
                            // LinkageError: a class that could not be loaded or linked.
                            LOGGER.warn("Vault field {}#{} was not found ({}); the visual that needs it is inactive",
                                    this.owner.getName(), this.name, this.description, ex);
                        }
                        // Set even when resolution failed, so a missing member is looked up and
                        // logged only once, and later calls get a null field without retrying. It
                        // is written after field, so a thread that sees resolved as true also sees
                        // the field.
                        this.resolved = true;
                    }
                }
            }
            return this.field;
        }

        @SuppressWarnings("unchecked")
        T staticValue() {
            var f = field();
            if (f == null)
                throw new IllegalStateException(this.description + " is unavailable");
            try {
                // A null receiver reads the static field. The cast is unchecked, so a field of
                // another type only fails where the caller uses the value.
                return (T)f.get(null);
            }
            catch (IllegalAccessException | RuntimeException ex) {
                throw new IllegalStateException(this.description + " could not be read", ex);
            }
        }

        @SuppressWarnings("unchecked")
        T instanceValue(Object instance) {
            var f = field();
            if (f == null)
                return null;
            try {
                // A null or wrong-typed instance makes get throw a RuntimeException. It is caught
                // here, so the caller gets the same null as for a missing field.
                return (T)f.get(instance);
            }
            catch (IllegalAccessException | RuntimeException ex) {
                return null;
            }
        }
    }
}
