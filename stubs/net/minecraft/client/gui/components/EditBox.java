/*
 * Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class: it keeps text, cursor, max length, filter and responder; typing,
 * Backspace/Delete, arrows, Home/End edit it when focused, and it paints into GuiCanvas.
 */
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiCanvas;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int frame;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Predicate<String> filter = text -> text != null;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94120_() {
        frame++;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            change(value.substring(0, maxLength), maxLength);
        }
    }

    public void m_94144_(String text) {
        if (filter.test(text)) {
            String kept = text.length() > maxLength ? text.substring(0, maxLength) : text;
            change(kept, kept.length());
        }
    }

    public String m_94155_() {
        return value;
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    public void m_94202_(int color) {
        this.textColor = color;
    }

    public void m_94178_(boolean focused) {
        m_93692_(focused);
    }

    public int m_94210_() {
        return bordered ? f_93618_ - 8 : f_93618_;
    }

    private int textX() {
        return bordered ? f_93620_ + 4 : f_93620_;
    }

    private void change(String text, int cursor) {
        value = text;
        this.cursor = cursor;
        if (responder != null) {
            responder.accept(text);
        }
    }

    private void insert(String text) {
        String inserted = text.substring(0, Math.min(text.length(), Math.max(0, maxLength - value.length())));
        String next = value.substring(0, cursor) + inserted + value.substring(cursor);
        if (filter.test(next)) {
            change(next, cursor + inserted.length());
        }
    }

    private void delete(int count) {
        int start = Math.max(0, Math.min(cursor, cursor + count));
        int end = Math.min(value.length(), Math.max(cursor, cursor + count));
        String next = value.substring(0, start) + value.substring(end);
        if (start != end && filter.test(next)) {
            change(next, start);
        }
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        if (!f_93624_ || !m_93696_() || character < ' ' || character == 127 || character == '\u00a7') {
            return false;
        }
        insert(String.valueOf(character));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93624_ || !m_93696_()) {
            return false;
        }
        // Only these six keys act in this stub, while Minecraft's EditBox also handles Shift
        // selection, word jumps and Ctrl shortcuts such as copy, paste and select all.
        switch (keyCode) {
            case 259 -> delete(-1);
            case 261 -> delete(1);
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_) {
            return false;
        }
        boolean inside = mouseX >= f_93620_ && mouseX < f_93620_ + f_93618_ && mouseY >= f_93621_ && mouseY < f_93621_ + f_93619_;
        m_93692_(inside);
        if (inside && button == 0) {
            // This stub maps the click to a cursor position by fixed-width columns from textX,
            // with no scroll offset, while Minecraft measures the shown text with the font.
            cursor = (int) Math.max(0, Math.min(value.length(), Math.round((mouseX - textX()) / Font.CHAR_WIDTH)));
            return true;
        }
        return false;
    }

    @Override
    public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            m_93172_(pose, f_93620_ - 1, f_93621_ - 1, f_93620_ + f_93618_ + 1, f_93621_ + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            m_93172_(pose, f_93620_, f_93621_, f_93620_ + f_93618_, f_93621_ + f_93619_, 0xFF000000);
        }
        int y = bordered ? f_93621_ + (f_93619_ - 8) / 2 : f_93621_;
        // This stub always shows the leading characters that fit, while Minecraft scrolls the text
        // so the cursor stays in view.
        String shown = value.substring(0, Math.min(value.length(), m_94210_() / Font.CHAR_WIDTH));
        GuiCanvas.text(pose, shown, textX(), y, f_93623_ ? textColor : 0x707070, true);
        // This stub draws a bar at every cursor position, while Minecraft draws an underscore when
        // the cursor sits at the end of the text.
        if (m_93696_() && frame / 6 % 2 == 0 && cursor <= shown.length()) {
            int x = textX() + font.m_92895_(value.substring(0, cursor));
            m_93172_(pose, x, y - 1, x + 1, y + 9, 0xFFD0D0D0);
        }
    }
}
