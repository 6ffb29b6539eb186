/*
 * Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class: it only carries the plain text of one line.
 */
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();
}
