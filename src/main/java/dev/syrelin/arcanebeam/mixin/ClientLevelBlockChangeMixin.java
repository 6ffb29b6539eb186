/*
 * Reports each client-level block change that goes through m_7260_ to LabyrinthHooks.blockChanged,
 * with the position and the old and new states.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.LabyrinthHooks;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientLevel.class, remap = false)
public abstract class ClientLevelBlockChangeMixin
{
    /**
     * TAIL runs after the client level's own handling; the flags argument is received but not
     * passed on to the hook.
     */
    @Inject(method = "m_7260_", at = @At("TAIL"))
    private void arcanebeam$labyrinthBlockChanged(BlockPos pos, BlockState oldState, BlockState newState, int flags, CallbackInfo ci)
    {
        LabyrinthHooks.blockChanged(pos, oldState, newState);
    }
}
