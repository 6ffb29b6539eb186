// Stand-in for Vault Hunters' iskallia.vault.skill.ability.effect.spi.core.Ability, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.skill.ability.effect.spi.core;

import iskallia.vault.skill.base.LearnableSkill;

/** A castable ability; active while it is switched on. */
public abstract class Ability extends LearnableSkill {
    public boolean active;

    protected Ability(String id) {
        super(id);
    }

    public boolean isActive() {
        return active;
    }

    /** What an ability activity message says happened to the ability. */
    public enum ActivityFlag {
        ACTIVATE_ABILITY, DEACTIVATE_ABILITY
    }
}
