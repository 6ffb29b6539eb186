package dev.syrelin.arcanebeam.example;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.hook.AbilityHooks;

import iskallia.vault.entity.entity.VaultStormEntity;
import iskallia.vault.network.message.AbilityActivityMessage;
import iskallia.vault.skill.ability.effect.spi.core.Ability;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiCanvas;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.client.ConfigGuiHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.network.NetworkEvent;

/**
 * Starts the mod in the stand-in host, lets the local player cast Arcane beside a Storm Arrow's storm for a few
 * frames, types one command, opens the config screen from the mod list, and prints what was drawn, played and
 * said (the screen's page is saved as a PNG).
 */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws IOException {
        StandInHost.start();
        System.out.println("Arcane Beam loaded through its @Mod class; config in the stand-in config folder.");
        LocalPlayer player = StandInHost.enterLevel(0.0D, 64.0D, 0.0D);
        System.out.println("Local player in a level at " + player.m_20182_());

        VaultStormEntity storm = new VaultStormEntity(player.f_19853_, 4.0F);
        storm.m_6034_(0.0D, 64.0D, 12.0D);
        MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(storm, storm.f_19853_));
        // Vault's ability packet arrives; the mixin on its handler hands it to the mod.
        AbilityHooks.observeAbilityActivity(new AbilityActivityMessage("Arcane", Ability.ActivityFlag.ACTIVATE_ABILITY),
                NetworkEvent.Context::new);

        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        for (int frame = 0; frame < 5; frame++) {
            StandInHost.tick(1);
            AbilityHooks.observeStormEntity(storm);
            StandInHost.render(0.5F);
        }
        Map<String, Integer> drawn = new TreeMap<>();
        buffer.drawn.forEach(vertex -> drawn.merge(vertex.renderType(), 1, Integer::sum));
        System.out.println("Drawn over 5 frames (vertices per render type): " + drawn);
        System.out.println("Played: " + Minecraft.m_91087_().m_91106_().played.stream()
                .map(SoundInstance::m_7904_).toList());

        System.out.println("> /arcanebeam updates status");
        StandInHost.command("arcanebeam updates status");

        // The player presses Config on Arcane Beam in Forge's mod list.
        Minecraft minecraft = Minecraft.m_91087_();
        GuiCanvas.reset(640, 360);
        minecraft.m_91152_(ModLoadingContext.get().getExtensionPoint(ConfigGuiHandler.ConfigGuiFactory.class)
                .orElseThrow().screenFunction().apply(minecraft, null));
        minecraft.f_91080_.m_6305_(new PoseStack(), 0, 0, 0.0F);
        Path png = Path.of("target", "arcanebeam-config.png");
        GuiCanvas.save(png);
        System.out.println("Config screen painted " + GuiCanvas.texts().size() + " text lines; saved " + png);
        minecraft.m_91152_(null);
        StandInHost.leaveLevel();
    }
}
