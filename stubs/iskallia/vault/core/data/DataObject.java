// Stand-in for Vault Hunters' iskallia.vault.core.data.DataObject, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.core.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** Vault keeps its state as values under typed keys; here a plain map that a test fills with set(). */
public abstract class DataObject<S extends DataObject<S>> {
    private final Map<FieldKey<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(FieldKey<T> key) {
        return (T) values.get(key);
    }

    public <T> Optional<T> getOptional(FieldKey<T> key) {
        return Optional.ofNullable(get(key));
    }

    @SuppressWarnings("unchecked")
    public <T> S set(FieldKey<T> key, T value) {
        values.put(key, value);
        return (S) this;
    }

    public static final class FieldKey<T> {
        private final String name;

        public FieldKey(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
