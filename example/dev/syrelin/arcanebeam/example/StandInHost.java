package dev.syrelin.arcanebeam.example;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.syrelin.arcanebeam.ArcaneBeam;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Plays the host's part, as Forge and the Minecraft client would, on the stand-ins in stubs/: loads the mod
 * through its @Mod class once, posts the setup, reload-listener and command events, puts a local player into
 * a level, and runs client ticks, render stages and typed commands. Used by the example and the tests.
 */
public final class StandInHost {
    public static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    public static final List<PreparableReloadListener> RELOAD_LISTENERS = new ArrayList<>();
    private static boolean started;

    private StandInHost() {
    }

    /** Loads the mod as Forge would, once, with its config in a fresh temporary config folder. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            FMLPaths.CONFIGDIR.set(Files.createTempDirectory("arcanebeam-config"));
            FMLJavaModLoadingContext.load(ArcaneBeam.class);
        } catch (IOException | ReflectiveOperationException failure) {
            throw new IllegalStateException("The mod could not be loaded", failure);
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.post(new FMLClientSetupEvent());
        RegisterClientReloadListenersEvent reloadEvent = new RegisterClientReloadListenersEvent();
        modBus.post(reloadEvent);
        RELOAD_LISTENERS.addAll(reloadEvent.listeners);
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(COMMANDS));
        reloadResources(new ResourceManager());
    }

    /** Runs the registered reload listeners over the given resource packs' files. */
    public static void reloadResources(ResourceManager resources) {
        RELOAD_LISTENERS.forEach(listener -> listener.reload(resources));
    }

    /** Puts a fresh level with the local player at the given position into the client; clears what was recorded. */
    public static LocalPlayer enterLevel(double x, double y, double z) {
        start();
        leaveLevel();
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(level, new GameProfile(UUID.randomUUID(), "Player"));
        player.m_6034_(x, y, z);
        level.m_104739_(player.m_142049_(), player);
        minecraft.f_91073_ = level;
        minecraft.f_91074_ = player;
        minecraft.m_91269_().m_110104_().clear();
        minecraft.m_91106_().played.clear();
        minecraft.m_91106_().stopped.clear();
        minecraft.f_91061_.particles.clear();
        return player;
    }

    /** The client leaves its level, as a disconnect does. */
    public static void leaveLevel() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != null) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedOutEvent());
        }
        minecraft.f_91073_ = null;
        minecraft.f_91074_ = null;
    }

    /** Runs client ticks: each advances the level's game time and posts the tick's start and end. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            if (level != null) {
                level.gameTime++;
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    /** Renders one frame's after-particles stage from the local player's eyes. */
    public static void render(float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        Camera camera = minecraft.f_91063_.m_109153_();
        if (minecraft.f_91074_ != null) {
            camera.position = minecraft.f_91074_.m_20299_(partialTick);
            camera.xRot = minecraft.f_91074_.m_146909_();
            camera.yRot = minecraft.f_91074_.m_146908_();
        }
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES,
                new PoseStack(), partialTick, camera, new Frustum()));
    }

    /** Types a command line (without the slash) and returns what it answered. */
    public static String command(String line) {
        CommandSourceStack source = new CommandSourceStack();
        try {
            COMMANDS.execute(line, source);
        } catch (CommandSyntaxException unknown) {
            return unknown.getMessage();
        }
        return String.join("\n", source.messages.stream().map(Component::getString).toList());
    }
}
