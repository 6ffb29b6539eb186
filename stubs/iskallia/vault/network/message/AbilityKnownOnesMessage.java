// Stand-in for Vault Hunters' iskallia.vault.network.message.AbilityKnownOnesMessage, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.network.message;

import iskallia.vault.skill.tree.AbilityTree;

import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;

/** Server to client: the local player's ability tree. */
public class AbilityKnownOnesMessage {
    private final AbilityTree tree;

    public AbilityKnownOnesMessage(AbilityTree tree) {
        this.tree = tree;
    }

    public AbilityTree getTree() {
        return tree;
    }

    /** Vault stores the tree for its client here; the stand-in keeps none. */
    public static void handle(AbilityKnownOnesMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
    }
}
