/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.world.phys.shapes.VoxelShape, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

/** One box (in block units) or nothing. */
public class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(0, 0, 0, 0, 0, 0);
    public static final VoxelShape BLOCK = new VoxelShape(0, 0, 0, 1, 1, 1);

    private final double[] min;
    private final double[] max;

    public VoxelShape(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.min = new double[] {minX, minY, minZ};
        this.max = new double[] {maxX, maxY, maxZ};
    }

    public boolean m_83281_() {
        return max[0] <= min[0] || max[1] <= min[1] || max[2] <= min[2];
    }

    public double m_83288_(Direction.Axis axis) {
        return min[axis.ordinal()];
    }

    public double m_83297_(Direction.Axis axis) {
        return max[axis.ordinal()];
    }
}
