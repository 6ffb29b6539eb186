// Stand-in for Vault Hunters' iskallia.vault.entity.renderer.StormArrowRenderer, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import iskallia.vault.entity.entity.VaultStormArrow;

import net.minecraft.client.renderer.MultiBufferSource;

public class StormArrowRenderer {
    /** Vault draws the arrow here; the stand-in draws nothing. */
    public void render(VaultStormArrow arrow, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
    }
}
