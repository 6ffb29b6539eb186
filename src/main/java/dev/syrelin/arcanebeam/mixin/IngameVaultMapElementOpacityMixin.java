/*
 * Applies the same MapHooks bracketing to the full-screen vault map element, using the MAP_SCREEN
 * surface. The frame begins at render entry and rooms begin at the room-list fetch. Each room id
 * read goes through applyRoom, rooms end at the tunnel-list fetch, and the frame ends at every
 * return. The vault comes from the element's own field rather than from render's parameters. Every
 * injection uses require = 0, so missing targets are skipped without error.
 */
package dev.syrelin.arcanebeam.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.hook.MapHooks;
import dev.syrelin.arcanebeam.map.DungeonGlobeMapRooms;

import iskallia.vault.client.gui.framework.render.spi.IElementRenderer;
import iskallia.vault.client.gui.screen.map.IngameVaultMapElement;
import iskallia.vault.client.map.VaultMapData;
import iskallia.vault.core.vault.Vault;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = IngameVaultMapElement.class, remap = false)
public abstract class IngameVaultMapElementOpacityMixin
{
    /**
     * The full descriptor selects exactly the render overload taking renderer, pose stack, mouse
     * position and partial tick, so every injection binds to that one method.
     */
    private static final String RENDER =
        "render(Liskallia/vault/client/gui/framework/render/spi/IElementRenderer;Lcom/mojang/blaze3d/vertex/PoseStack;IIF)V";

    /**
     * Shadowed because render's parameters do not carry the vault that beginFrame needs.
     */
    @Shadow @Final private Vault vault;

    @Inject(method = RENDER, at = @At("HEAD"), require = 0)
    private void arcanebeam$beginMapScreenFrame(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick, CallbackInfo ci)
    {
        MapHooks.beginFrame(DungeonGlobeMapRooms.Surface.MAP_SCREEN, vault);
    }

    @Inject(
        method = RENDER,
        at = @At(value = "INVOKE", target = "Liskallia/vault/client/map/VaultMapData;getRooms()Ljava/util/List;"),
        require = 0
    )
    private void arcanebeam$beginMapScreenRooms(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick, CallbackInfo ci)
    {
        MapHooks.beginRooms();
    }

    @Redirect(
        method = RENDER,
        at = @At(value = "INVOKE", target = "Liskallia/vault/client/map/VaultMapData$Room;getRoomId()Lnet/minecraft/resources/ResourceLocation;"),
        require = 0
    )
    private ResourceLocation arcanebeam$tintMapScreenRoom(VaultMapData.Room room)
    {
        MapHooks.applyRoom(room);
        // Returns the real id, so only state set by applyRoom differs from normal rendering.
        return room.getRoomId();
    }

    @Inject(
        method = RENDER,
        at = @At(value = "INVOKE", target = "Liskallia/vault/client/map/VaultMapData;getTunnels()Ljava/util/List;"),
        require = 0
    )
    private void arcanebeam$endMapScreenRooms(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick, CallbackInfo ci)
    {
        MapHooks.endRooms();
    }

    /**
     * RETURN matches each return point in render, so endFrame runs whichever path exits.
     */
    @Inject(method = RENDER, at = @At("RETURN"), require = 0)
    private void arcanebeam$endMapScreenFrame(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick, CallbackInfo ci)
    {
        MapHooks.endFrame();
    }
}
