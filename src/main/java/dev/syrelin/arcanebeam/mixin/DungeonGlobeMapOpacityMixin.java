/*
 * Brackets the vault overlay's renderVault with MapHooks calls for the OVERLAY surface. beginFrame
 * runs at method entry and beginRooms when the room list is fetched. applyRoom runs on every room
 * id read, endRooms when the tunnel list is fetched, and endFrame at each return. This pairing of
 * beginRooms and endRooms assumes the target reads rooms before tunnels. Every injection uses
 * require = 0, so a target point that no longer matches is skipped instead of failing the mixin.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.MapHooks;
import dev.syrelin.arcanebeam.map.DungeonGlobeMapRooms;

import iskallia.vault.client.map.VaultMapData;
import iskallia.vault.client.render.hud.module.context.ModuleRenderContext;
import iskallia.vault.client.render.hud.module.vault.VaultMapOverlayModule;
import iskallia.vault.core.vault.Vault;
import iskallia.vault.core.vault.player.Listener;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = VaultMapOverlayModule.class, remap = false)
public abstract class DungeonGlobeMapOpacityMixin
{
    @Inject(method = "renderVault", at = @At("HEAD"), require = 0)
    private void arcanebeam$beginGlobeMapFrame(ModuleRenderContext context, Vault vault, Listener listener, CallbackInfo ci)
    {
        MapHooks.beginFrame(DungeonGlobeMapRooms.Surface.OVERLAY, vault);
    }

    @Inject(
        method = "renderVault",
        at = @At(value = "INVOKE", target = "Liskallia/vault/client/map/VaultMapData;getRooms()Ljava/util/List;"),
        require = 0
    )
    private void arcanebeam$beginGlobeMapRooms(ModuleRenderContext context, Vault vault, Listener listener, CallbackInfo ci)
    {
        MapHooks.beginRooms();
    }

    /**
     * Redirecting getRoomId gives a hook point per room inside the room loop without changing the
     * loop itself.
     */
    @Redirect(
        method = "renderVault",
        at = @At(value = "INVOKE", target = "Liskallia/vault/client/map/VaultMapData$Room;getRoomId()Lnet/minecraft/resources/ResourceLocation;"),
        require = 0
    )
    private ResourceLocation arcanebeam$tintGlobeRevealedRoom(VaultMapData.Room room)
    {
        MapHooks.applyRoom(room);
        // The real room id is still returned, so drawing proceeds as before apart from whatever
        // applyRoom has set.
        return room.getRoomId();
    }

    @Inject(
        method = "renderVault",
        at = @At(value = "INVOKE", target = "Liskallia/vault/client/map/VaultMapData;getTunnels()Ljava/util/List;"),
        require = 0
    )
    private void arcanebeam$endGlobeMapRooms(ModuleRenderContext context, Vault vault, Listener listener, CallbackInfo ci)
    {
        MapHooks.endRooms();
    }

    @Inject(method = "renderVault", at = @At("RETURN"), require = 0)
    private void arcanebeam$endGlobeMapFrame(ModuleRenderContext context, Vault vault, Listener listener, CallbackInfo ci)
    {
        MapHooks.endFrame();
    }
}
