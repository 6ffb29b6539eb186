// Stand-in for Vault Hunters' iskallia.vault.block.entity.VaultAltarTileEntity, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

/** The Vault Altar; infusionTimer counts the ticks of an infusion in progress (a test or run sets it). */
public class VaultAltarTileEntity extends BlockEntity {
    public int infusionTimer;

    public VaultAltarTileEntity(BlockPos pos) {
        super(pos);
    }

    public int getInfusionTimer() {
        return infusionTimer;
    }
}
