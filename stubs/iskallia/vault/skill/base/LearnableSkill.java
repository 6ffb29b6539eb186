// Stand-in for Vault Hunters' iskallia.vault.skill.base.LearnableSkill, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.skill.base;

/** A skill a player can learn. */
public abstract class LearnableSkill extends Skill {
    protected LearnableSkill(String id) {
        super(id);
    }
}
