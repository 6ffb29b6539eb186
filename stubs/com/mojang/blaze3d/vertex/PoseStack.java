/*
 * Stand-in for Mojang blaze3d's com.mojang.blaze3d.vertex.PoseStack, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package com.mojang.blaze3d.vertex;

import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;
import com.mojang.math.Quaternion;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(Matrix4f.identity(), new Matrix3f()));
    }

    public void m_85836_() {
        Pose last = poses.peek();
        poses.push(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    public void m_85849_() {
        poses.pop();
    }

    public Pose m_85850_() {
        return poses.peek();
    }

    public void m_85837_(double x, double y, double z) {
        poses.peek().pose.m_27644_(Matrix4f.m_27653_((float) x, (float) y, (float) z));
    }

    public void m_85845_(Quaternion rotation) {
        poses.peek().pose.m_27646_(rotation);
        poses.peek().normal.m_8178_(rotation);
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_85861_() {
            return pose;
        }

        public Matrix3f m_85864_() {
            return normal;
        }
    }
}
