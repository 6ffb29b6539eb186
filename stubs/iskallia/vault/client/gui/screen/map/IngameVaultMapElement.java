// Stand-in for Vault Hunters' iskallia.vault.client.gui.screen.map.IngameVaultMapElement, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.client.gui.screen.map;

import com.mojang.blaze3d.vertex.PoseStack;

import iskallia.vault.client.gui.framework.render.spi.IElementRenderer;
import iskallia.vault.client.map.VaultMapData;
import iskallia.vault.core.vault.ClientVaults;
import iskallia.vault.core.vault.Vault;

import java.util.ArrayList;
import java.util.List;

/** The vault map on the map screen. */
public class IngameVaultMapElement {
    /** What the last render drew: the room ids, then the tunnels. */
    public final List<Object> drawn = new ArrayList<>();
    private final Vault vault;

    public IngameVaultMapElement(Vault vault) {
        this.vault = vault;
    }

    public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        drawn.clear();
        VaultMapData map = ClientVaults.map;
        for (VaultMapData.Room room : map.getRooms()) {
            drawn.add(room.getRoomId());
        }
        drawn.addAll(map.getTunnels());
    }
}
