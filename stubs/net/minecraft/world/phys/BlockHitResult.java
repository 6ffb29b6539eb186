/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.world.phys.BlockHitResult, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private boolean miss;

    public BlockHitResult(Vec3 location, BlockPos pos) {
        super(location);
    }

    /** A result for a ray that hit nothing. */
    public static BlockHitResult miss(Vec3 location) {
        BlockHitResult result = new BlockHitResult(location, new BlockPos(location.f_82479_, location.f_82480_, location.f_82481_));
        result.miss = true;
        return result;
    }

    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
