// Stand-in for Vault Hunters' iskallia.vault.skill.tree.AbilityTree, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.skill.tree;

import iskallia.vault.skill.ability.effect.spi.core.Ability;
import iskallia.vault.skill.base.Skill;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/** A player's abilities: the ability groups and the one selected for casting. */
public class AbilityTree extends Skill {
    public final List<Skill> skills = new ArrayList<>();
    public Ability selected;

    public AbilityTree() {
        super("abilities");
    }

    public Optional<Ability> getSelectedAbility() {
        return Optional.ofNullable(selected);
    }

    /** The first skill in the tree with that id. */
    public Optional<Skill> getForId(String id) {
        Skill[] found = {null};
        iterate(Skill.class, skill -> {
            if (found[0] == null && id.equals(skill.getId())) {
                found[0] = skill;
            }
        });
        return Optional.ofNullable(found[0]);
    }

    @Override
    public <T> void iterate(Class<T> type, Consumer<T> action) {
        super.iterate(type, action);
        skills.forEach(skill -> skill.iterate(type, action));
    }
}
