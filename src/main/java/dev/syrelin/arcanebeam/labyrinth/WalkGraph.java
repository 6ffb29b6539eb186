package dev.syrelin.arcanebeam.labyrinth;

/**
 * Standing places of a box, column by column, each with its surface height in 1/16 block above the box floor and the
 * places a player can walk, step or climb to from it.
 */
public final class WalkGraph {

    public final int count;
    public final int size;
    private final int[] x;
    private final int[] z;
    private final int[] surface16;
    private final boolean[] climbable;
    /** First cell of each column (z * size + x), cells ordered by rising surface within a column. */
    private final int[] columnStart;
    /**
     * Neighbours of cell c are adj[adjStart[c]] up to adj[adjStart[c + 1]]; adjStart has count + 1
     * entries.
     */
    private final int[] adjStart;
    private final int[] adj;

    WalkGraph(int size, int[] x, int[] z, int[] surface16, boolean[] climbable, int[] columnStart, int[] adjStart,
            int[] adj) {
        this.count = x.length;
        this.size = size;
        this.x = x;
        this.z = z;
        this.surface16 = surface16;
        this.climbable = climbable;
        this.columnStart = columnStart;
        this.adjStart = adjStart;
        this.adj = adj;
    }

    public int x(int cell) {
        return x[cell];
    }

    public int z(int cell) {
        return z[cell];
    }

    /** Block row the feet are in. */
    public int feetY(int cell) {
        // A surface of 24, the top of a bottom slab in row 1, puts the feet in row 1.
        return surface16[cell] >> 4;
    }

    public double surface(int cell) {
        return surface16[cell] / 16.0;
    }

    public int surface16(int cell) {
        return surface16[cell];
    }

    public int degree(int cell) {
        return adjStart[cell + 1] - adjStart[cell];
    }

    public int neighbour(int cell, int i) {
        return adj[adjStart[cell] + i];
    }

    /** Whether the feet are in a climbable block. */
    public boolean climbable(int cell) {
        return climbable[cell];
    }

    /** The cell of column (x, z) whose surface is nearest {@code surface16}, within {@code tolerance16}; -1 if none. */
    public int findCell(int x, int z, int surface16, int tolerance16) {
        // Columns outside the box give -1.
        if (x < 0 || z < 0 || x >= size || z >= size) {
            return -1;
        }
        int column = z * size + x;
        int best = -1;
        for (int c = columnStart[column]; c < columnStart[column + 1]; c++) {
            int d = Math.abs(this.surface16[c] - surface16);
            // On equal distance the earlier cell, the lower surface, is kept.
            if (d <= tolerance16 && (best < 0 || d < Math.abs(this.surface16[best] - surface16))) {
                best = c;
            }
        }
        return best;
    }
}
