// Stand-in for Vault Hunters' iskallia.vault.client.render.hud.module.vault.VaultMinimapModule, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.client.render.hud.module.vault;

import com.mojang.blaze3d.vertex.PoseStack;

import iskallia.vault.client.map.VaultMapData;
import iskallia.vault.core.vault.Vault;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;

/** The minimap. Its room pass is, in Vault, the lambda that javac names lambda$renderVault$2; here a plain method. */
public class VaultMinimapModule {
    /** What the last room pass drew: the room ids, then the tunnels. */
    public final List<Object> drawn = new ArrayList<>();

    private void lambda$renderVault$2(Direction facing, LocalPlayer player, Vault vault, VaultMapData map,
                                      PoseStack poseStack) {
        drawn.clear();
        for (VaultMapData.Room room : map.getRooms()) {
            drawn.add(room.getRoomId());
        }
        drawn.addAll(map.getTunnels());
    }
}
