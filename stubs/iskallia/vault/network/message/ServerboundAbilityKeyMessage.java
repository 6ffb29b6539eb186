// Stand-in for Vault Hunters' iskallia.vault.network.message.ServerboundAbilityKeyMessage, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.network.message;

/** Client to server: the ability key was pressed or released. */
public class ServerboundAbilityKeyMessage {
    public enum Opcode {
        KeyUp, KeyDown
    }

    /** Vault sends the message to the server here; the stand-in has no server. */
    public static void send(Opcode opcode) {
    }
}
