/*
 * Forwards block changes to LabyrinthManager only while LABYRINTH is enabled and the m_18695_
 * check on the instance from m_91087_ passes. Errors from the manager are reported through the
 * LABYRINTH feature's fail.
 */
package dev.syrelin.arcanebeam.hook;

import dev.syrelin.arcanebeam.labyrinth.LabyrinthManager;
import dev.syrelin.arcanebeam.util.Features;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class LabyrinthHooks {

    private LabyrinthHooks() {}

    @SuppressWarnings("unused")
    public static void blockChanged(BlockPos pos, BlockState oldState,
            BlockState newState) {
        if (Features.LABYRINTH.isDisabled()
                || !Minecraft.m_91087_().m_18695_()) return;
        try {
            LabyrinthManager.onBlockChanged(pos, oldState, newState);
        } catch (RuntimeException | LinkageError ex) {
            Features.LABYRINTH.fail(ex);
        }
    }
}
