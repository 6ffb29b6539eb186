/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.Minecraft, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiCanvas;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;

/** The client singleton: its level, local player, screen and services are plain fields a test sets. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final Gui f_91065_ = new Gui();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SoundManager soundManager = new SoundManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final Thread clientThread = Thread.currentThread();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Closes the open screen and opens this one (or none), sized to GuiCanvas, the stand-in window. */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, GuiCanvas.width(), GuiCanvas.height());
        }
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    /** Whether the caller runs on the client thread (the thread that first touched the client). */
    public boolean m_18695_() {
        return Thread.currentThread() == clientThread;
    }
}
