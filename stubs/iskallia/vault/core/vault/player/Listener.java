// Stand-in for Vault Hunters' iskallia.vault.core.vault.player.Listener, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.core.vault.player;

/** A player taking part in a vault. */
public class Listener {
}
