/*
 * Maps live block states to block codes; of builds a sampler that shifts box-local coordinates by
 * the room origin and classifies the block there.
 */
package dev.syrelin.arcanebeam.labyrinth;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Reads block states of the live level as block codes. */
final class LevelSampler {

    private LevelSampler() {}

    /**
     * The tests run in order, so a ladder that also has a shape still reports as a ladder, and a
     * stair never reaches the shape test.
     */
    static int classify(BlockState state, ClientLevel level, BlockPos pos) {
        if (!level.m_46805_(pos)) {
            return BlockCode.unknown();
        }
        if (state.isLadder(level, pos, Minecraft.m_91087_().f_91074_)) {
            return BlockCode.ladder();
        }
        if (state.m_60734_() instanceof StairBlock) {
            return BlockCode.stair();
        }
        VoxelShape shape = state.m_60812_(level, pos);
        if (shape.m_83281_()) {
            return BlockCode.AIR;
        }
        // A solid block carries its two vertical shape extents in sixteenths of a block, rounded;
        // a bottom half slab would give 0 and 8.
        return BlockCode.solid((int) Math.round(shape.m_83288_(Direction.Axis.Y) * 16),
                (int) Math.round(shape.m_83297_(Direction.Axis.Y) * 16));
    }

    /** Sampler over the box whose lowest corner is at the given world position. */
    static VoxelSampler of(ClientLevel level, int originX, int originY, int originZ) {
        // One mutable position is shared by every call of the returned sampler and overwritten
        // each time.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        return (x, y, z) -> {
            pos.m_122178_(originX + x, originY + y, originZ + z);
            return classify(level.m_8055_(pos), level, pos);
        };
    }
}
