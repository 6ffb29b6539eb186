/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.world.level.block.state.BlockState, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    /** Collision box, settable; none unless a test gives the state one. */
    public VoxelShape collision = VoxelShape.EMPTY;
    /** Whether entities climb in this block (ladders, vines). */
    public boolean ladder;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return collision;
    }

    /** Forge's climbable test. */
    public boolean isLadder(Level level, BlockPos pos, LivingEntity entity) {
        return ladder;
    }

    @Override
    public String toString() {
        return "BlockState{" + block.id() + "}";
    }
}
