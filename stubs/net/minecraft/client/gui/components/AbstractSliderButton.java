/*
 * Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractSliderButton, written for Arcane Beam's
 * build and tests from the mod's own calls. Not the real class: a click or drag sets the value (0..1) from the
 * mouse x across the track, applies it when it changed and updates the message.
 */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    private void setValueFromMouse(double mouseX) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, (mouseX - (f_93620_ + 4)) / (f_93618_ - 8)));
        if (old != f_93577_) {
            m_5697_();
        }
        m_5695_();
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();
}
