/*
 * Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen, written for Arcane Beam's build and tests.
 * Not the real class: it keeps its widgets in one list, renders them in order and hands mouse and key input
 * to them as the host does (a click focuses the widget that takes it; drags and keys go to the focused one).
 */
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen extends GuiComponent {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Whether Shift is held; plain host state a test can set. */
    public static boolean shiftDown;

    public static boolean m_96638_() {
        return shiftDown;
    }

    /** Called by Minecraft.m_91152_ with the GUI-scaled size: clears the widgets and runs m_7856_. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {
    }

    public void m_96624_() {
    }

    public void m_7861_() {
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void m_169411_(AbstractWidget widget) {
        widgets.remove(widget);
    }

    protected void m_169413_() {
        widgets.clear();
    }

    public List<AbstractWidget> m_6702_() {
        return widgets;
    }

    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            widget.m_6305_(pose, mouseX, mouseY, partialTick);
        }
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : widgets) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                focused = widget;
                dragging = button == 0;
                return true;
            }
        }
        return false;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        for (AbstractWidget widget : widgets) {
            if (widget.m_5953_(mouseX, mouseY)) {
                return widget.m_6348_(mouseX, mouseY, button);
            }
        }
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** Escape (256) closes the screen; other keys go to the focused widget. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_5534_(char character, int modifiers) {
        return focused != null && focused.m_5534_(character, modifiers);
    }
}
