/*
 * Stand-in for Mojang blaze3d's com.mojang.blaze3d.vertex.VertexConsumer, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package com.mojang.blaze3d.vertex;

import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_7122_(int u, int v);

    VertexConsumer m_7120_(int u, int v);

    VertexConsumer m_5601_(float x, float y, float z);

    void m_5752_();

    default VertexConsumer m_85982_(Matrix4f matrix, float x, float y, float z) {
        float[] p = matrix.transform(x, y, z);
        return m_5483_(p[0], p[1], p[2]);
    }

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    default VertexConsumer m_85969_(int packedLight) {
        return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    default VertexConsumer m_86008_(int packedOverlay) {
        return m_7122_(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    default VertexConsumer m_85977_(Matrix3f matrix, float x, float y, float z) {
        float[] n = matrix.transform(x, y, z);
        return m_5601_(n[0], n[1], n[2]);
    }
}
