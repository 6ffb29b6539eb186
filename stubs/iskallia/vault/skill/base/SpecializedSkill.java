// Stand-in for Vault Hunters' iskallia.vault.skill.base.SpecializedSkill, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.skill.base;

import java.util.List;
import java.util.function.Consumer;

/** A skill group whose player picks one of its specializations; index is the pick, -1 for none. */
public class SpecializedSkill extends LearnableSkill {
    public final List<LearnableSkill> specializations;
    public int index;

    public SpecializedSkill(String id, List<LearnableSkill> specializations, int index) {
        super(id);
        this.specializations = specializations;
        this.index = index;
    }

    public LearnableSkill getSpecialization() {
        return index >= 0 && index < specializations.size() ? specializations.get(index) : null;
    }

    @Override
    public <T> void iterate(Class<T> type, Consumer<T> action) {
        super.iterate(type, action);
        specializations.forEach(skill -> skill.iterate(type, action));
    }
}
