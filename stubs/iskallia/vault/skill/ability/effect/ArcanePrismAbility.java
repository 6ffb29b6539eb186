// Stand-in for Vault Hunters' iskallia.vault.skill.ability.effect.ArcanePrismAbility, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.skill.ability.effect;

public class ArcanePrismAbility extends ArcaneAbility {
    public ArcanePrismAbility(String id) {
        super(id);
    }
}
