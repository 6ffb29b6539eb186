// Stand-in for Vault Hunters' iskallia.vault.network.message.AbilityQuickselectMessage, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.network.message;

/** Client to server: an ability was quick-selected (action PRESSED) by its name. */
public class AbilityQuickselectMessage {
    public static final int PRESSED = 1;

    public final String abilityName;
    public final int action;

    public AbilityQuickselectMessage(String abilityName, int action) {
        this.abilityName = abilityName;
        this.action = action;
    }
}
