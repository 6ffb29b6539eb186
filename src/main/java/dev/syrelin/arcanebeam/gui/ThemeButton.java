/*
 * Draws a Button with a nine-slice frame chosen by its selected state, an inner shade, and an
 * accent underline while selected or while m_198029_() is true. It also draws a label trimmed to
 * fit and an optional arrow. The label and arrow are centred as one group, with the arrow before
 * the text for LEFT and after it otherwise.
 */
package dev.syrelin.arcanebeam.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

final class ThemeButton extends Button {
    private static final int ARROW_DEPTH = 4;

    private boolean selected;
    private ArrowIcon.Direction arrow;
    /**
     * The accent colours the underline and the label text while selected.
     */
    private int accent = 0xFFF1BF5B;

    ThemeButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message, onPress);
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    void setArrow(ArrowIcon.Direction arrow) {
        this.arrow = arrow;
    }

    void setAccent(int accent) {
        this.accent = accent;
    }

    @Override
    public void m_6303_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        NineSliceRenderer.Region region = selected ? NineSliceRenderer.BUTTON_ACTIVE : NineSliceRenderer.BUTTON;
        NineSliceRenderer.draw(poseStack, region, f_93620_, f_93621_, f_93618_, f_93619_);

        int shade = selected ? 0x661E1206 : (m_198029_() ? 0x5522333A : 0x4410141A);
        m_93172_(poseStack, f_93620_ + 3, f_93621_ + 3, f_93620_ + f_93618_ - 3, f_93621_ + f_93619_ - 3, shade);
        if (selected || m_198029_()) {
            // & binds tighter than |, so the accent keeps its RGB and takes alpha 0xAA: 0xFFF1BF5B
            // becomes 0xAAF1BF5B.
            m_93172_(poseStack, f_93620_ + 6, f_93621_ + f_93619_ - 4, f_93620_ + f_93618_ - 6, f_93621_ + f_93619_ - 3, accent & 0x00FFFFFF | 0xAA000000);
        }

        int color = f_93623_ ? (selected ? accent : 0xFFEAF6F8) : 0xFF687780;
        Font font = Minecraft.m_91087_().f_91062_;
        int arrowSpace = arrow == null ? 0 : 8;
        // The fitting width allows 4 px padding on each side, plus 8 px when an arrow is shown.
        String text = SettingSlider.fitText(font, m_6035_().getString(), f_93618_ - 8 - arrowSpace);
        int textWidth = font.m_92895_(text);
        int startX = f_93620_ + (f_93618_ - textWidth - arrowSpace) / 2;
        int textX = arrow == ArrowIcon.Direction.LEFT ? startX + arrowSpace : startX;
        font.m_92883_(poseStack, text, textX, f_93621_ + (f_93619_ - 8) / 2, color);

        if (arrow != null) {
            // A right arrow starts 6 px after the text; a left arrow starts 2 px into the reserved
            // space.
            int arrowX = arrow == ArrowIcon.Direction.LEFT ? startX + 2 : startX + textWidth + 4 + 2;
            ArrowIcon.draw(poseStack, arrowX, f_93621_ + f_93619_ / 2, ARROW_DEPTH, arrow, f_93623_ ? 0xFFF1BF5B : 0xFF687780);
        }
    }
}
