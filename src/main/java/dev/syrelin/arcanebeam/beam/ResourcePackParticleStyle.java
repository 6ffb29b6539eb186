/*
 * Carries beam settings to the next particle that is created and keeps the roll of oriented
 * particles matched to the beam on screen. apply consumes the one-shot style set by prepare,
 * rescales the particle, and for oriented ones records the beam direction in a weak map. tick and
 * rollFor recompute roll from that direction through the current camera basis.
 */
package dev.syrelin.arcanebeam.beam;

import com.mojang.math.Vector3f;

import dev.syrelin.arcanebeam.config.model.BeamSettings;
import dev.syrelin.arcanebeam.mixin.accessor.ParticleAccessor;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.phys.Vec3;

/**
 * Applies shared particle scale and camera-aware orientation.
 *
 * <p>A style armed by {@link #prepare} is consumed by the next {@link #apply}
 * call. Oriented particles are tracked in a weak map, and their roll is derived
 * from the beam direction projected through the live camera.
 */
public final class ResourcePackParticleStyle
{
    public static final float MIN_SCALE = 0.1F;
    static final float MAX_SCALE = 8.0F;

    /**
     * Distance along the beam between the two points that are projected to find the on-screen beam
     * direction.
     */
    private static final double PROJECTION_STEP = 0.25;
    /**
     * Minimum forward depth for the perspective divide; below it, dividing by depth would blow up
     * or flip sign.
     */
    private static final double MIN_DEPTH = 0.05;
    /**
     * Weak keys let entries vanish once a particle is no longer referenced elsewhere.
     */
    private static final Map<Particle, Facing> FACINGS = new WeakHashMap<>();

    private static Pending pending;

    private ResourcePackParticleStyle()
    {
    }

    static void prepare(BeamSettings settings, Vec3 beamDirection)
    {
        pending = new Pending(
                clampScale(settings.particleScale),
                settings.orientParticles,
                (float) Math.toRadians(settings.particleRotationDegrees),
                beamDirection);
    }

    public static void apply(Particle particle)
    {
        Pending style = pending;
        // The style is cleared before the null check, so a prepared style is never carried over to
        // a later particle.
        pending = null;
        if (particle == null || style == null)
        {
            return;
        }
        // The scale is already clamped to 0.1 through 8, and a value of exactly 1 needs no call.
        if (style.scale() != 1.0F)
        {
            particle.m_6569_(style.scale());
        }
        // A zero or near-zero direction has no meaningful heading, so such particles get scale
        // only.
        if (style.orient() && style.direction() != null
                && style.direction().m_82556_() > 1.0E-6)
        {
            FACINGS.put(particle, new Facing(style.direction().m_82541_(),
                    style.rotationRadians()));
            updateRoll(particle, true);
        }
    }

    /**
     * Recomputes the screen roll of an oriented particle:
     * {@code roll = atan2(right, up) + offset}.
     */
    public static void tick(Particle particle)
    {
        // Skips the map lookup entirely while no particle is oriented.
        if (!FACINGS.isEmpty())
        {
            updateRoll(particle, false);
        }
    }

    private static void updateRoll(Particle particle, boolean first)
    {
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        if (camera == null || !camera.m_90593_())
        {
            return;
        }
        ParticleAccessor accessor = (ParticleAccessor) particle;
        Float roll = rollFor(particle, camera, accessor.arcanebeam$getX(),
                accessor.arcanebeam$getY(), accessor.arcanebeam$getZ());
        if (roll == null)
        {
            return;
        }
        // On the first update old and new roll both take the computed value, so interpolation does
        // not sweep from a stale angle; later updates move the current roll into the old slot
        // first.
        accessor.arcanebeam$setORoll(first ? roll : accessor.arcanebeam$getRoll());
        accessor.arcanebeam$setRoll(roll);
    }

    public static Float rollFor(Particle particle, Camera camera, double x, double y, double z)
    {
        if (FACINGS.isEmpty())
        {
            return null;
        }
        Facing facing = FACINGS.get(particle);
        if (facing == null)
        {
            return null;
        }

        Vec3 cameraPosition = camera.m_90583_();
        Vec3 forward = toVec3(camera.m_90596_());
        Vec3 up = toVec3(camera.m_90597_());
        // The camera's third axis is negated to serve as the screen-right vector.
        Vec3 right = toVec3(camera.m_167686_()).m_82490_(-1.0);
        Vec3 near = new Vec3(x, y, z).m_82546_(cameraPosition);
        Vec3 far = near.m_82549_(facing.direction().m_82490_(PROJECTION_STEP));
        double nearDepth = near.m_82526_(forward);
        double farDepth = far.m_82526_(forward);
        // Too close to or behind the camera for a perspective projection; use the direction itself.
        if (nearDepth < MIN_DEPTH || farDepth < MIN_DEPTH)
        {
            return roll(facing.direction().m_82526_(right),
                    facing.direction().m_82526_(up), facing.offsetRadians());
        }
        // Difference of the two perspective-divided points is the beam's screen direction; with
        // near and far both at depth 2 and far 0.25 further right, screenRight is 0.125, screenUp
        // 0, and roll is pi/2 plus the offset.
        double screenRight = far.m_82526_(right) / farDepth - near.m_82526_(right) / nearDepth;
        double screenUp = far.m_82526_(up) / farDepth - near.m_82526_(up) / nearDepth;
        return roll(screenRight, screenUp, facing.offsetRadians());
    }

    private static Vec3 toVec3(Vector3f vector)
    {
        return new Vec3(vector.m_122239_(), vector.m_122260_(), vector.m_122269_());
    }

    static float roll(double screenRight, double screenUp, float offsetRadians)
    {
        // A beam seen end-on has no screen direction, so only the configured offset is returned.
        if (screenRight * screenRight + screenUp * screenUp < 1.0E-8)
        {
            return offsetRadians;
        }
        // Roll is 0 when the beam points straight up on screen and grows toward screen right.
        return (float) Math.atan2(screenRight, screenUp) + offsetRadians;
    }

    static float clampScale(float scale)
    {
        // NaN or infinite scales fall back to 1; finite ones are clamped, so 12 becomes 8 and 0.05
        // becomes 0.1.
        if (!Float.isFinite(scale))
        {
            return 1.0F;
        }
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
    }

    static boolean hasPending()
    {
        return pending != null;
    }

    public static void clearPending()
    {
        pending = null;
    }

    public static void clear()
    {
        FACINGS.clear();
        pending = null;
    }

    private record Pending(float scale, boolean orient, float rotationRadians, Vec3 direction)
    {
    }

    private record Facing(Vec3 direction, float offsetRadians)
    {
    }
}
