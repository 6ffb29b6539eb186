/*
 * Stand-in for Mojang math's com.mojang.math.Matrix4f, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package com.mojang.math;

/**
 * Keeps the sixteen entries in one row-major array, where Mojang's class has separate fields; each
 * product, such as m_27644_ giving this = this * other, fills a scratch array first, so entries
 * still to be read are not overwritten.
 */
public final class Matrix4f {
    /** Row-major: m[row * 4 + column]. */
    final float[] m = new float[16];

    public Matrix4f() {
    }

    public Matrix4f(Matrix4f other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    public void m_27624_() {
        java.util.Arrays.fill(m, 0.0F);
        m[0] = m[5] = m[10] = m[15] = 1.0F;
    }

    public static Matrix4f identity() {
        Matrix4f matrix = new Matrix4f();
        matrix.m_27624_();
        return matrix;
    }

    /** this = this * other. */
    public void m_27644_(Matrix4f other) {
        float[] result = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0.0F;
                for (int i = 0; i < 4; i++) {
                    sum += m[row * 4 + i] * other.m[i * 4 + col];
                }
                result[row * 4 + col] = sum;
            }
        }
        System.arraycopy(result, 0, m, 0, 16);
    }

    public void m_27646_(Quaternion q) {
        m_27644_(rotation(q));
    }

    public static Matrix4f rotation(Quaternion q) {
        Matrix4f matrix = identity();
        float i = q.i, j = q.j, k = q.k, r = q.r;
        matrix.m[0] = 1 - 2 * (j * j + k * k);
        matrix.m[1] = 2 * (i * j - k * r);
        matrix.m[2] = 2 * (i * k + j * r);
        matrix.m[4] = 2 * (i * j + k * r);
        matrix.m[5] = 1 - 2 * (i * i + k * k);
        matrix.m[6] = 2 * (j * k - i * r);
        matrix.m[8] = 2 * (i * k - j * r);
        matrix.m[9] = 2 * (j * k + i * r);
        matrix.m[10] = 1 - 2 * (i * i + j * j);
        return matrix;
    }

    public static Matrix4f m_27653_(float x, float y, float z) {
        Matrix4f matrix = identity();
        matrix.m[3] = x;
        matrix.m[7] = y;
        matrix.m[11] = z;
        return matrix;
    }

    /** The point (x, y, z, 1) transformed by this matrix. */
    public float[] transform(float x, float y, float z) {
        return new float[] {
                m[0] * x + m[1] * y + m[2] * z + m[3],
                m[4] * x + m[5] * y + m[6] * z + m[7],
                m[8] * x + m[9] * y + m[10] * z + m[11]};
    }
}
