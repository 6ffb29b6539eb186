// Stand-in for Vault Hunters' iskallia.vault.core.vault.ClientVaults, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.core.vault;

import iskallia.vault.client.map.VaultMapData;

import java.util.Optional;

/** The client's view of the vault it is in; a test or run sets the fields. */
public final class ClientVaults {
    /** The vault the client is in, or null outside a vault. */
    public static Vault active;
    /** The client's map of the active vault, drawn by the map overlay, minimap and map screen. */
    public static VaultMapData map = new VaultMapData();

    private ClientVaults() {
    }

    public static Optional<Vault> getActive() {
        return Optional.ofNullable(active);
    }
}
