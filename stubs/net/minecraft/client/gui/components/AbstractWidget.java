/*
 * Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget, written for Arcane Beam's build
 * and tests from the mod's own calls. Not the real class: it paints into GuiCanvas (a grey face and its message).
 */
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget extends GuiComponent {
    public int f_93620_;
    public int f_93621_;
    protected int f_93618_;
    protected int f_93619_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    protected boolean f_93622_;
    private boolean focused;
    private Component message;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) {
            f_93622_ = mouseX >= f_93620_ && mouseY >= f_93621_ && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_;
            m_6303_(pose, mouseX, mouseY, partialTick);
        }
    }

    public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_93160_(pose, f_93620_, f_93621_, f_93618_, f_93619_, 0, 0, f_93618_, f_93619_, 256, 256);
        // This stub always draws the text fully opaque, while Minecraft's widget ORs its alpha
        // field into the colour.
        m_93215_(pose, Minecraft.m_91087_().f_91062_, message, f_93620_ + f_93618_ / 2, f_93621_ + (f_93619_ - 8) / 2,
                f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public boolean m_198029_() {
        return f_93622_ || focused;
    }

    public boolean m_93696_() {
        return focused;
    }

    protected void m_93692_(boolean focused) {
        this.focused = focused;
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public int m_5711_() {
        return f_93618_;
    }

    public void m_93674_(int width) {
        this.f_93618_ = width;
    }

    public int m_93694_() {
        return f_93619_;
    }

    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= f_93620_ && mouseY >= f_93621_
                && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_;
    }

    public void m_5716_(double mouseX, double mouseY) {
    }

    public void m_7691_(double mouseX, double mouseY) {
    }

    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
    }

    /**
     * This stub calls m_5716_ without playing a sound, while Minecraft's widget plays its
     * button-press sound before the click handler.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && m_5953_(mouseX, mouseY)) {
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            m_7691_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0) {
            m_7212_(mouseX, mouseY, dragX, dragY);
            return true;
        }
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean m_5534_(char character, int modifiers) {
        return false;
    }
}
