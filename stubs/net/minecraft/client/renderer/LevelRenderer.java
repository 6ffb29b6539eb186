/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.renderer.LevelRenderer, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class LevelRenderer {
    /** Full brightness, block 15 and sky 15, packed as the host packs light. */
    public static final int FULL_BRIGHT = 0xF000F0;

    private LevelRenderer() {
    }

    public static int m_109541_(Level level, BlockPos pos) {
        return FULL_BRIGHT;
    }
}
