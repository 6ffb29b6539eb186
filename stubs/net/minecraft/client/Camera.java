/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.Camera, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client;

import com.mojang.math.Quaternion;
import com.mojang.math.Vector3f;

import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 position = Vec3.f_82478_;
    public float xRot;
    public float yRot;
    public boolean initialized = true;

    public Vec3 m_90583_() {
        return position;
    }

    public boolean m_90593_() {
        return initialized;
    }

    public Quaternion m_90591_() {
        // Yaw only here; Minecraft's camera rotation also turns by the pitch.
        return Vector3f.f_122225_.m_122240_(-yRot);
    }

    public Vector3f m_90596_() {
        Vec3 look = look(xRot, yRot);
        return new Vector3f((float) look.f_82479_, (float) look.f_82480_, (float) look.f_82481_);
    }

    public Vector3f m_90597_() {
        Vec3 up = look(xRot - 90.0F, yRot);
        return new Vector3f((float) up.f_82479_, (float) up.f_82480_, (float) up.f_82481_);
    }

    public Vector3f m_167686_() {
        Vec3 left = look(xRot, yRot).m_82537_(look(xRot - 90.0F, yRot)).m_82490_(-1.0D);
        return new Vector3f((float) left.f_82479_, (float) left.f_82480_, (float) left.f_82481_);
    }

    /** The unit view vector for a pitch and yaw in degrees, as entities look. */
    public static Vec3 look(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
