// Stand-in for Vault Hunters' iskallia.vault.skill.ability.effect.ArcaneRailAbility, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.skill.ability.effect;

public class ArcaneRailAbility extends ArcaneAbility {
    public ArcaneRailAbility(String id) {
        super(id);
    }
}
