/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.world.level.block.StairBlock, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class StairBlock extends Block {
    public StairBlock(ResourceLocation id) {
        super(id);
    }
}
