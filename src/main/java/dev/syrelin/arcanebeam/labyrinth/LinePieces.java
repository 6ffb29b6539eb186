/*
 * Cuts a route into short straight pieces in world space, each with its length and the distance
 * walked before it. A first pass counts the parts of every segment to size the arrays, and a
 * second fills them by interpolating between the segment's endpoints.
 */
package dev.syrelin.arcanebeam.labyrinth;

/** A route cut into straight pieces of at most {@link #MAX_PIECE} blocks, in world coordinates. */
final class LinePieces {

    static final double MAX_PIECE = 2.0;

    final int count;
    private final double[] sx, sy, sz, ex, ey, ez, len;
    private final float[] startLength;

    /** Pieces of the route, offset by the room origin. */
    LinePieces(Route route, double ox, double oy, double oz) {
        IntList splits = new IntList();
        int total = 0;
        for (int i = 0; i + 1 < route.length(); i++) {
            double dx = route.x(i + 1) - route.x(i), dy = route.y(i + 1) - route.y(i), dz = route.z(i + 1) - route.z(i);
            // Each segment splits into equal parts no longer than MAX_PIECE: a 5-block segment
            // gives ceil(2.5) = 3 parts of about 1.67 blocks, and a zero-length segment still
            // yields one empty piece.
            int parts = Math.max(1, (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) / MAX_PIECE));
            splits.add(parts);
            total += parts;
        }
        // A route with fewer than two vertices gives no pieces.
        count = total;
        sx = new double[total]; sy = new double[total]; sz = new double[total];
        ex = new double[total]; ey = new double[total]; ez = new double[total];
        len = new double[total];
        startLength = new float[total];
        int k = 0;
        double walked = 0.0;
        for (int i = 0; i < splits.size(); i++) {
            int parts = splits.get(i);
            for (int p = 0; p < parts; p++, k++) {
                // Neighbouring pieces share the fraction (p+1)/parts, so one piece ends exactly
                // where the next starts.
                double a = (double) p / parts, b = (double) (p + 1) / parts;
                sx[k] = ox + lerp(route.x(i), route.x(i + 1), a);
                sy[k] = oy + lerp(route.y(i), route.y(i + 1), a);
                sz[k] = oz + lerp(route.z(i), route.z(i + 1), a);
                ex[k] = ox + lerp(route.x(i), route.x(i + 1), b);
                ey[k] = oy + lerp(route.y(i), route.y(i + 1), b);
                ez[k] = oz + lerp(route.z(i), route.z(i + 1), b);
                len[k] = Math.sqrt((ex[k] - sx[k]) * (ex[k] - sx[k]) + (ey[k] - sy[k]) * (ey[k] - sy[k])
                        + (ez[k] - sz[k]) * (ez[k] - sz[k]));
                // This is the cumulative length along the route, so the first piece starts at 0.
                startLength[k] = (float) walked;
                walked += len[k];
            }
        }
    }

    private static double lerp(float from, float to, double t) {
        return from + (to - from) * t;
    }

    double startX(int i) { return sx[i]; }
    double startY(int i) { return sy[i]; }
    double startZ(int i) { return sz[i]; }
    double endX(int i) { return ex[i]; }
    double endY(int i) { return ey[i]; }
    double endZ(int i) { return ez[i]; }
    double midX(int i) { return (sx[i] + ex[i]) * 0.5; }
    double midY(int i) { return (sy[i] + ey[i]) * 0.5; }
    double midZ(int i) { return (sz[i] + ez[i]) * 0.5; }

    double length(int i) {
        return len[i];
    }

    /** Route length before the piece starts. */
    float startLength(int i) {
        return startLength[i];
    }
}
