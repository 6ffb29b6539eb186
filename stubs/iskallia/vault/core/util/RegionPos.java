// Stand-in for Vault Hunters' iskallia.vault.core.util.RegionPos, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.core.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;

/** A grid cell of the vault: x and z count cells of sizeX by sizeZ blocks. */
public class RegionPos extends Vec3i {
    private final int sizeX;
    private final int sizeZ;

    public RegionPos(int x, int z, int sizeX, int sizeZ) {
        super(x, 0, z);
        this.sizeX = sizeX;
        this.sizeZ = sizeZ;
    }

    public static RegionPos ofBlockPos(BlockPos pos, int sizeX, int sizeZ) {
        return new RegionPos(Math.floorDiv(pos.m_123341_(), sizeX), Math.floorDiv(pos.m_123343_(), sizeZ),
                sizeX, sizeZ);
    }

    /** The cell's lowest corner block, at y 0. */
    public BlockPos toBlockPos() {
        return new BlockPos(x * sizeX, 0, z * sizeZ);
    }
}
