/*
 * Stand-in for Mojang math's com.mojang.math.Matrix3f, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package com.mojang.math;

public final class Matrix3f {
    final float[] m = new float[9];

    public Matrix3f() {
        // This starts as the identity here, whereas Mojang's Matrix3f() starts as all zeros.
        m[0] = m[4] = m[8] = 1.0F;
    }

    public Matrix3f(Matrix3f other) {
        System.arraycopy(other.m, 0, m, 0, 9);
    }

    public void m_8178_(Quaternion q) {
        Matrix4f rotation = Matrix4f.rotation(q);
        float[] result = new float[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float sum = 0.0F;
                for (int i = 0; i < 3; i++) {
                    sum += m[row * 3 + i] * rotation.m[i * 4 + col];
                }
                result[row * 3 + col] = sum;
            }
        }
        System.arraycopy(result, 0, m, 0, 9);
    }

    public float[] transform(float x, float y, float z) {
        return new float[] {
                m[0] * x + m[1] * y + m[2] * z,
                m[3] * x + m[4] * y + m[5] * z,
                m[6] * x + m[7] * y + m[8] * z};
    }
}
