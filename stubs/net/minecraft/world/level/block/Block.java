/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.world.level.block.Block, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class Block {
    private final ResourceLocation id;

    public Block(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() {
        return id;
    }

    public net.minecraft.world.level.block.state.BlockState defaultState() {
        return new net.minecraft.world.level.block.state.BlockState(this);
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
