/*
 * Stand-in for Minecraft's net.minecraft.client.gui.Font, written for Arcane Beam's build and tests from the
 * mod's own calls. Not the real class: a fixed 6 pixels a character, painted into GuiCanvas.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int m_92883_(PoseStack pose, String text, float x, float y, int argb) {
        GuiCanvas.text(pose, text, x, y, argb, false);
        return (int) x + m_92895_(text);
    }

    public int m_92877_(PoseStack pose, FormattedCharSequence text, float x, float y, int argb) {
        return m_92883_(pose, text.text(), x, y, argb);
    }

    /** Word-wraps to lines no wider than maxWidth; a word longer than a line is cut. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                while (true) {
                    if (line.isEmpty() && word.length() > perLine) {
                        add(lines, word.substring(0, perLine));
                        word = word.substring(perLine);
                    } else if (line.isEmpty() || line.length() + 1 + word.length() <= perLine) {
                        line = line.isEmpty() ? word : line + " " + word;
                        break;
                    } else {
                        add(lines, line);
                        line = "";
                    }
                }
            }
            add(lines, line);
        }
        return lines;
    }

    private static void add(List<FormattedCharSequence> lines, String line) {
        lines.add(() -> line);
    }
}
