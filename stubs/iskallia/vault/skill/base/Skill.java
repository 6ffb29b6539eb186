// Stand-in for Vault Hunters' iskallia.vault.skill.base.Skill, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.skill.base;

import java.util.function.Consumer;

/** A node of a skill tree. */
public abstract class Skill {
    private final String id;

    protected Skill(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Hands this skill, and every skill it holds, that is of the type to the action. */
    public <T> void iterate(Class<T> type, Consumer<T> action) {
        if (type.isInstance(this)) {
            action.accept(type.cast(this));
        }
    }
}
