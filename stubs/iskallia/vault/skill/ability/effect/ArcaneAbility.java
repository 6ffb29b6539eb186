// Stand-in for Vault Hunters' iskallia.vault.skill.ability.effect.ArcaneAbility, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.skill.ability.effect;

import iskallia.vault.skill.ability.effect.spi.core.Ability;

/** The Arcane beam; Rail and Prism are its specializations. */
public class ArcaneAbility extends Ability {
    public ArcaneAbility(String id) {
        super(id);
    }
}
