// Stand-in for Vault Hunters' iskallia.vault.client.render.hud.module.vault.VaultMapOverlayModule, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.client.render.hud.module.vault;

import iskallia.vault.client.map.VaultMapData;
import iskallia.vault.client.render.hud.module.context.ModuleRenderContext;
import iskallia.vault.core.vault.ClientVaults;
import iskallia.vault.core.vault.Vault;
import iskallia.vault.core.vault.player.Listener;

import java.util.ArrayList;
import java.util.List;

/** The dungeon globe: the vault map drawn over the HUD. */
public class VaultMapOverlayModule {
    /** What the last renderVault drew: the room ids, then the tunnels. */
    public final List<Object> drawn = new ArrayList<>();

    public void renderVault(ModuleRenderContext context, Vault vault, Listener listener) {
        drawn.clear();
        VaultMapData map = ClientVaults.map;
        for (VaultMapData.Room room : map.getRooms()) {
            drawn.add(room.getRoomId());
        }
        drawn.addAll(map.getTunnels());
    }
}
