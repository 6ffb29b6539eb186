/*
 * Stand-in for Mojang math's com.mojang.math.Vector3f, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package com.mojang.math;

public class Vector3f {
    public static final Vector3f f_122225_ = new Vector3f(0.0F, 1.0F, 0.0F);
    public static final Vector3f f_122227_ = new Vector3f(0.0F, 0.0F, 1.0F);

    private float x;
    private float y;
    private float z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float m_122239_() { return x; }
    public float m_122260_() { return y; }
    public float m_122269_() { return z; }

    /** A rotation of the given degrees around this axis. */
    public Quaternion m_122240_(float degrees) {
        return new Quaternion(this, degrees, true);
    }
}
