/*
 * Draws each missile whose progress is below 1 as a four-segment trail ending at its head. While
 * the head is still flying it adds a head flash; once the head arrives it adds a fading impact
 * flash. Buffer batches are ended once at the end. Flight is remapped so that the head reaches the
 * impact early and the tail then slides into it. All drawing goes through
 * StormArrowVisualRenderer's Brush and blaster.
 */
package dev.syrelin.arcanebeam.ability.smite;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.ability.stormarrow.StormArrowVisualManager.StormArrowRenderSettings;
import dev.syrelin.arcanebeam.ability.stormarrow.StormArrowVisualRenderer;

import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

/** Draws missiles flying along their path with a fading trail, a glowing head and an impact flash. */
public final class ArchonMissileRenderer {
    /**
     * Segments drawn per trail. The last argument to blaster, step / 4, runs from 0.25 to 1.0 from
     * tail to head.
     */
    private static final int TRAIL_STEPS = 4;

    private ArchonMissileRenderer() {
    }

    public static void render(PoseStack poseStack, Vec3 camera, float partialTick,
                              Collection<? extends MissileVisual> missiles) {
        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        long now = StormArrowVisualRenderer.gameTime();
        for (MissileVisual missile : missiles) {
            StormArrowRenderSettings settings = missile.settings();
            float progress = missile.progress(now, partialTick);
            // A progress of 1 or more means the missile is finished, and nothing of it is drawn.
            if (progress >= 1.0F) {
                continue;
            }
            // The trail, a share of the path as long as segmentLength, leads the head into the target.
            float trail = (float) Math.min(1.0D, settings.segmentLength() * missile.scale()
                    / Math.max(1.0D, missile.origin().m_82554_(missile.impact())));
            // travel runs from 0 to 1 + trail. With segmentLength 2, scale 1 and a 10-unit path,
            // trail is 0.2, so progress 0.5 gives travel 0.6, with the head at 0.6 and the tail at
            // 0.4 of the path. The divisor never drops below 1, and trail never exceeds 1.
            float travel = progress * (1.0F + trail);
            StormArrowVisualRenderer.Brush brush = new StormArrowVisualRenderer.Brush(
                    poseStack, buffer, "archon_missile", settings, missile.positionAt(Math.min(1.0F, travel)));
            Vec3 previous = missile.positionAt(Math.max(0.0F, travel - trail)).m_82546_(camera);
            for (int step = 1; step <= TRAIL_STEPS; step++) {
                // Each sample is clamped into 0 to 1, so the tail never starts before the origin
                // and the head never passes the impact.
                float along = Math.max(0.0F, Math.min(1.0F, travel - trail + trail * step / TRAIL_STEPS));
                Vec3 next = missile.positionAt(along).m_82546_(camera);
                StormArrowVisualRenderer.blaster(brush, previous, next, Vec3.f_82478_, settings, missile.scale(),
                        (float) step / TRAIL_STEPS);
                previous = next;
            }
            // Below travel 1, the head is short of the impact and gets a flash three blaster
            // widths wide at the last trail point. After that, the impact flash alpha falls from 1
            // to 0 as travel goes from 1 to 1 + trail, giving 0.5 at travel 1.1 with trail 0.2.
            if (travel < 1.0F) {
                brush.flash(previous, settings.blasterWidth() * missile.scale() * 3.0F, settings.coreColor(),
                        settings.blasterAlpha());
            } else if (settings.impactFlashEnabled()) {
                brush.flash(missile.impact().m_82546_(camera), settings.impactFlashSize() * missile.scale(),
                        missile.impactColor(), (1.0F + trail - travel) / trail);
            }
        }
        // Batches are ended once after all missiles, not once per missile.
        StormArrowVisualRenderer.endBatches(buffer);
    }

    /**
     * origin and impact define the straight path. A missile stops being drawn once progress
     * reaches 1. impactColor falls back to the settings' impact flash colour.
     */
    public interface MissileVisual {
        Vec3 origin();

        float scale();

        StormArrowRenderSettings settings();

        Vec3 impact();

        float progress(long gameTime, float partialTick);

        /** Where the missile is at a share of its flight; a straight line unless the missile curves. */
        default Vec3 positionAt(float progress) {
            return origin().m_165921_(impact(), progress);
        }

        default int impactColor() {
            return settings().impactFlashColor();
        }
    }
}
