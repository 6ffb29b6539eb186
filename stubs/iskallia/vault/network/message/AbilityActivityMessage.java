// Stand-in for Vault Hunters' iskallia.vault.network.message.AbilityActivityMessage, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.network.message;

import iskallia.vault.skill.ability.effect.spi.core.Ability;

import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;

/** Server to client: an ability of the local player was switched on or off. */
public class AbilityActivityMessage {
    private final String ability;
    private final Ability.ActivityFlag activeFlag;

    public AbilityActivityMessage(String ability, Ability.ActivityFlag activeFlag) {
        this.ability = ability;
        this.activeFlag = activeFlag;
    }

    public String getAbility() {
        return ability;
    }

    public Ability.ActivityFlag getActiveFlag() {
        return activeFlag;
    }

    /** Vault updates its client ability state here; the stand-in keeps none. */
    public static void handle(AbilityActivityMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
    }
}
