/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.world.level.block.entity.BlockEntity, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class BlockEntity {
    protected final BlockPos f_58858_;

    public BlockEntity(BlockPos pos) {
        this.f_58858_ = pos;
    }

    public BlockPos m_58899_() {
        return f_58858_;
    }
}
