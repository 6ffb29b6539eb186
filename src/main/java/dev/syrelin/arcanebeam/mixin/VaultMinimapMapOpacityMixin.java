/*
 * Applies the MapHooks room bracketing to the minimap for the MINIMAP surface. Here the target is
 * a lambda inside renderVault that receives the direction, player, vault, map data and pose stack.
 * The frame begins at lambda entry and rooms begin at the room-list fetch. Each room id read
 * passes through applyRoom, rooms end at the tunnel-list fetch, and the frame ends at each return
 * of the lambda. All injections use require = 0, so nothing fails if the lambda cannot be matched.
 */
package dev.syrelin.arcanebeam.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.hook.MapHooks;
import dev.syrelin.arcanebeam.map.DungeonGlobeMapRooms;

import iskallia.vault.client.map.VaultMapData;
import iskallia.vault.client.render.hud.module.vault.VaultMinimapModule;
import iskallia.vault.core.vault.Vault;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = VaultMinimapModule.class, remap = false)
public abstract class VaultMinimapMapOpacityMixin
{
    /**
     * The lambda is named by its exact name and descriptor, so a different lambda index or
     * parameter list means none of these injections match.
     */
    private static final String ROOM_PASS =
        "lambda$renderVault$2(" +
            "Lnet/minecraft/core/Direction;" +
            "Lnet/minecraft/client/player/LocalPlayer;" +
            "Liskallia/vault/core/vault/Vault;" +
            "Liskallia/vault/client/map/VaultMapData;" +
            "Lcom/mojang/blaze3d/vertex/PoseStack;" +
        ")V";

    /**
     * Because the hook sits in the lambda, a frame begins each time the room pass runs, which need
     * not be once per renderVault call.
     */
    @Inject(method = ROOM_PASS, at = @At("HEAD"), require = 0)
    private void arcanebeam$beginMinimapFrame(
        Direction direction,
        LocalPlayer player,
        Vault vault,
        VaultMapData mapData,
        PoseStack poseStack,
        CallbackInfo ci
    )
    {
        MapHooks.beginFrame(DungeonGlobeMapRooms.Surface.MINIMAP, vault);
    }

    @Inject(
        method = ROOM_PASS,
        at = @At(value = "INVOKE", target = "Liskallia/vault/client/map/VaultMapData;getRooms()Ljava/util/List;"),
        require = 0
    )
    private void arcanebeam$beginMinimapRooms(
        Direction direction,
        LocalPlayer player,
        Vault vault,
        VaultMapData mapData,
        PoseStack poseStack,
        CallbackInfo ci
    )
    {
        MapHooks.beginRooms();
    }

    @Redirect(
        method = ROOM_PASS,
        at = @At(value = "INVOKE", target = "Liskallia/vault/client/map/VaultMapData$Room;getRoomId()Lnet/minecraft/resources/ResourceLocation;"),
        require = 0
    )
    private ResourceLocation arcanebeam$tintMinimapRoom(VaultMapData.Room room)
    {
        MapHooks.applyRoom(room);
        // The real room id is returned, so minimap drawing continues with its normal value after
        // applyRoom.
        return room.getRoomId();
    }

    @Inject(
        method = ROOM_PASS,
        at = @At(value = "INVOKE", target = "Liskallia/vault/client/map/VaultMapData;getTunnels()Ljava/util/List;"),
        require = 0
    )
    private void arcanebeam$endMinimapRooms(
        Direction direction,
        LocalPlayer player,
        Vault vault,
        VaultMapData mapData,
        PoseStack poseStack,
        CallbackInfo ci
    )
    {
        MapHooks.endRooms();
    }

    @Inject(method = ROOM_PASS, at = @At("RETURN"), require = 0)
    private void arcanebeam$endMinimapFrame(
        Direction direction,
        LocalPlayer player,
        Vault vault,
        VaultMapData mapData,
        PoseStack poseStack,
        CallbackInfo ci
    )
    {
        // Closes the frame opened at lambda entry, keeping beginFrame and endFrame paired per room
        // pass.
        MapHooks.endFrame();
    }
}
