/*
 * Holds a polyline as three parallel coordinate arrays, which the constructor keeps as given.
 * simplified drops vertices that barely bend the line, and blocks sums the segment lengths.
 */
package dev.syrelin.arcanebeam.labyrinth;

/** A polyline of route vertices. */
public final class Route {

    private final float[] x;
    private final float[] y;
    private final float[] z;

    public Route(float[] x, float[] y, float[] z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The polyline without vertices that lie within {@code tolerance} of the line through their kept neighbours. */
    public static Route simplified(float[] x, float[] y, float[] z, double tolerance) {
        int n = x.length;
        IntList kept = new IntList(n);
        kept.add(0);
        // In a greedy pass, vertex i is measured against the segment from the last kept vertex to
        // i+1 and is kept only when it strays past the tolerance. With points (0,0,0), (1,0,0),
        // (2,0.1,0) and tolerance 0.2, the middle point lies about 0.05 off and is dropped.
        for (int i = 1; i < n - 1; i++) {
            int a = kept.get(kept.size() - 1);
            if (offLine(x, y, z, a, i, i + 1) > tolerance) {
                kept.add(i);
            }
        }
        // The last vertex is kept whenever there are at least two.
        if (n > 1) {
            kept.add(n - 1);
        }
        int[] at = kept.toArray();
        float[] ox = new float[at.length], oy = new float[at.length], oz = new float[at.length];
        for (int k = 0; k < at.length; k++) {
            ox[k] = x[at[k]];
            oy[k] = y[at[k]];
            oz[k] = z[at[k]];
        }
        return new Route(ox, oy, oz);
    }

    /** Distance from vertex p to the segment a-b. */
    private static double offLine(float[] x, float[] y, float[] z, int a, int p, int b) {
        double dx = x[b] - x[a], dy = y[b] - y[a], dz = z[b] - z[a];
        double len2 = dx * dx + dy * dy + dz * dz;
        // The projection is clamped to the segment, so a point beyond either end is measured to
        // that end; a near-zero segment measures to a.
        double t = len2 < 1e-12 ? 0.0
                : Math.max(0.0, Math.min(1.0, ((x[p] - x[a]) * dx + (y[p] - y[a]) * dy + (z[p] - z[a]) * dz) / len2));
        double ex = x[a] + dx * t - x[p], ey = y[a] + dy * t - y[p], ez = z[a] + dz * t - z[p];
        return Math.sqrt(ex * ex + ey * ey + ez * ez);
    }

    /** Number of vertices. */
    public int length() {
        return x.length;
    }

    public float x(int i) {
        return x[i];
    }

    public float y(int i) {
        return y[i];
    }

    public float z(int i) {
        return z[i];
    }

    /** Length of the polyline in blocks. */
    public double blocks() {
        double total = 0.0;
        for (int i = 1; i < x.length; i++) {
            double dx = x[i] - x[i - 1], dy = y[i] - y[i - 1], dz = z[i] - z[i - 1];
            total += Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
        return total;
    }
}
