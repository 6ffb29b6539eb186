/*
 * A slider bound to a getter/setter pair that maps its 0..1 position onto [min, max], writes each
 * change back and requests a config save. The message text depends on the label string, so certain
 * labels get units, whole numbers or percentages and the rest two decimals. Rendering draws its
 * own track, fill, knob and a centered caption that shortens known labels on narrow widths and
 * clips with "..." to fit. refresh re-reads the getter after outside changes, and setLabel changes
 * which format is used.
 */
package dev.syrelin.arcanebeam.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.TextComponent;

final class SettingSlider extends AbstractSliderButton {
    static final String GLOBE_REVEALED_LABEL = "Revealed Opacity";
    static final String GLOBE_TEAMMATE_LABEL = "Teammate Opacity";

    /**
     * These two labels are shown as whole percentages.
     */
    private static boolean isGlobeOpacityLabel(String label) {
        return GLOBE_REVEALED_LABEL.equals(label) || GLOBE_TEAMMATE_LABEL.equals(label);
    }

    private String label;
    private final double min;
    private final double max;
    private final Getter getter;
    private final Setter setter;

    SettingSlider(int x, int y, int width, int height, String label, double min, double max, Getter getter, Setter setter) {
        // The starting position comes from the getter's value clamped into 0..1; the empty message
        // is replaced by m_5695_ at the end of the constructor.
        super(x, y, width, height, TextComponent.f_131282_, normalize(getter.get(), min, max));
        this.label = label;
        this.min = min;
        this.max = max;
        this.getter = getter;
        this.setter = setter;
        m_5695_();
    }

    void refresh() {
        // Resyncs from the getter without calling the setter, so no save is requested.
        f_93577_ = normalize(getter.get(), min, max);
        m_5695_();
    }

    void setLabel(String label) {
        this.label = label;
        m_5695_();
    }

    @Override
    protected void m_5695_() {
        if ("Color Shift".equals(label)) {
            // The value is divided by 20 for display: 30 shows as "1.50s/color".
            m_93666_(new TextComponent(label + ": " + String.format(Locale.ROOT, "%.2fs/color", actualValue() / 20.0f)));
        } else if ("Glow Rotation".equals(label)) {
            m_93666_(new TextComponent(label + ": " + String.format(Locale.ROOT, "%.1f rpm", actualValue())));
        } else if ("Particle Rotation".equals(label)) {
            m_93666_(new TextComponent(label + ": " + Math.round(actualValue()) + "°"));
        } else if ("Spot Count".equals(label)
                || "Trap Particle Count".equals(label)
                || "Beam Particle Count".equals(label)) {
            m_93666_(new TextComponent(label + ": " + Math.round(actualValue())));
        } else if (isGlobeOpacityLabel(label)) {
            m_93666_(new TextComponent(label + ": " + Math.round(actualValue()) + "%"));
        } else {
            m_93666_(new TextComponent(label + ": " + String.format(Locale.ROOT, "%.2f", actualValue())));
        }
    }

    @Override
    protected void m_5697_() {
        // Order is apply, request a save, then relabel with the new value.
        setter.set(actualValue());
        ArcaneBeamConfig.requestSave();
        m_5695_();
    }

    @Override
    public void m_6303_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        NineSliceRenderer.draw(poseStack, NineSliceRenderer.BUTTON, f_93620_, f_93621_, f_93618_, f_93619_);
        // The track runs 5 px above the bottom, 4 px tall, inset 7 px from each side.
        int trackY = f_93621_ + f_93619_ - 5;
        m_93172_(poseStack, f_93620_ + 7, trackY - 2, f_93620_ + f_93618_ - 7, trackY + 2, 0xAA05080D);
        // Fill end worked case: width 200 at position 0.5 gives x + 7 + 93 = x + 100.
        int fillX = f_93620_ + 7 + (int) ((f_93618_ - 14) * f_93577_);
        m_93172_(poseStack, f_93620_ + 7, trackY - 2, fillX, trackY + 2, 0xAAF1BF5B);
        // The knob is 8 px wide, centered on the fill end.
        NineSliceRenderer.draw(poseStack, NineSliceRenderer.BUTTON_ACTIVE, fillX - 4, f_93621_ + 8, 8, f_93619_ - 12);

        Minecraft minecraft = Minecraft.m_91087_();
        // The caption is built by displayText and clipped to the width minus 16.
        String text = fitText(minecraft.f_91062_, displayText(), f_93618_ - 16);
        int textWidth = minecraft.f_91062_.m_92895_(text);
        int labelBoxX = f_93620_ + f_93618_ / 2 - textWidth / 2 - 4;
        m_93172_(poseStack, labelBoxX, f_93621_ + 2, labelBoxX + textWidth + 8, f_93621_ + 12, 0xC005080D);
        // The caption color follows f_93623_, bright or dimmed.
        int color = f_93623_ ? 0xFFEAF6F8 : 0xFF687780;
        m_93215_(poseStack, minecraft.f_91062_, new TextComponent(text), f_93620_ + f_93618_ / 2, f_93621_ + 3, color);
    }

    private String displayText() {
        // Mirrors m_5695_, but below 180 px it uses the compact label and drops "/color"; format
        // choices still test the full label.
        String renderLabel = f_93618_ < 180 ? compactLabel(label) : label;
        if ("Color Shift".equals(label)) {
            return renderLabel + ": " + String.format(Locale.ROOT, f_93618_ < 180 ? "%.2fs" : "%.2fs/color", actualValue() / 20.0f);
        } else if ("Glow Rotation".equals(label)) {
            return renderLabel + ": " + String.format(Locale.ROOT, "%.1f rpm", actualValue());
        } else if ("Particle Rotation".equals(label)) {
            return renderLabel + ": " + Math.round(actualValue()) + "°";
        } else if ("Spot Count".equals(label)
                || "Trap Particle Count".equals(label)
                || "Beam Particle Count".equals(label)) {
            return renderLabel + ": " + Math.round(actualValue());
        } else if (isGlobeOpacityLabel(label)) {
            return renderLabel + ": " + Math.round(actualValue()) + "%";
        }
        return renderLabel + ": " + String.format(Locale.ROOT, "%.2f", actualValue());
    }

    private static String compactLabel(String label) {
        // Labels without an entry are shown unchanged.
        return switch (label) {
            case "Center Bottom" -> "Ctr Bottom";
            case "Center Top" -> "Ctr Top";
            case "Center Height" -> "Ctr H";
            case "Center Fade" -> "Ctr Fade";
            case "Center Opacity" -> "Ctr Op";
            case "Glow Opacity" -> "Glow Op";
            case "Glow Bottom" -> "Glow Bot";
            case "Glow Height" -> "Glow H";
            case "Glow Rotation" -> "Glow Rot";
            case "Circle Alpha" -> "Circle A";
            case "Circle Width" -> "Circle W";
            case "Blaster Alpha" -> "Blaster A";
            case "Blaster Width" -> "Blaster W";
            case "Bolt Length" -> "Bolt Len";
            case "Segment Gap" -> "Seg Gap";
            case "Impact Flash Size" -> "Flash Size";
            case "Missile Alpha" -> "Missile A";
            case "Missile Width" -> "Missile W";
            case "Plume Length" -> "Plume Len";
            case "Revealed Opacity" -> "Revealed Op";
            case "Teammate Opacity" -> "Teammate Op";
            case "Start Radius" -> "Start R";
            case "End Radius" -> "End R";
            case "Edge Width" -> "Edge W";
            case "Interior Opacity" -> "Interior";
            case "Sphere Size" -> "Sphere";
            case "Sphere Opacity" -> "Sphere Op";
            case "Cone Height" -> "Cone H";
            case "Cone Width" -> "Cone W";
            case "Cone Opacity" -> "Cone Op";
            case "Spot Count" -> "Spots";
            case "Spot Size" -> "Spot Sz";
            case "Spot Opacity" -> "Spot Op";
            case "Secondary Size" -> "Ripple Sz";
            case "Corner Radius" -> "Corner R";
            case "Corner Opacity" -> "Corner Op";
            default -> label;
        };
    }

    static String fitText(Font font, String text, int maxWidth) {
        if (font.m_92895_(text) <= maxWidth) {
            return text;
        }
        String suffix = "...";
        String clipped = text;
        // Drops one character at a time until the text plus "..." fits; if nothing fits, only
        // "..." is returned.
        while (!clipped.isEmpty() && font.m_92895_(clipped) + font.m_92895_(suffix) > maxWidth) {
            clipped = clipped.substring(0, clipped.length() - 1);
        }
        return clipped + suffix;
    }

    private double actualValue() {
        // Linear map from position to value: min 0, max 100 at 0.25 gives 25.
        return min + (max - min) * f_93577_;
    }

    private static double normalize(double value, double min, double max) {
        // Clamps into 0..1, so getter values outside [min, max] pin the slider to an end.
        return Math.max(0.0, Math.min(1.0, (value - min) / (max - min)));
    }

    interface Getter {
        double get();
    }

    interface Setter {
        void set(double value);
    }
}
