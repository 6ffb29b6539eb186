/*
 * Stand-in for Mojang math's com.mojang.math.Quaternion, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package com.mojang.math;

public class Quaternion {
    final float i;
    final float j;
    final float k;
    final float r;

    public Quaternion(float i, float j, float k, float r) {
        this.i = i;
        this.j = j;
        this.k = k;
        this.r = r;
    }

    public Quaternion(Vector3f axis, float angle, boolean degrees) {
        float half = (degrees ? (float) Math.toRadians(angle) : angle) / 2.0F;
        float sin = (float) Math.sin(half);
        this.i = axis.m_122239_() * sin;
        this.j = axis.m_122260_() * sin;
        this.k = axis.m_122269_() * sin;
        this.r = (float) Math.cos(half);
    }
}
