// Stand-in for Vault Hunters' iskallia.vault.entity.renderer.ManaStealerRenderer, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import iskallia.vault.entity.entity.ManaStealerEntity;

import net.minecraft.client.renderer.MultiBufferSource;

public class ManaStealerRenderer {
    /** Vault draws the trap's ground sigil here; the stand-in draws nothing. */
    public void render(ManaStealerEntity trap, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
    }
}
