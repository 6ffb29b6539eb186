package dev.syrelin.arcanebeam.labyrinth;

import java.util.ArrayList;
import java.util.Arrays;

/** Distance field over the cells of one labyrinth that a flood from its exits reaches, solved on a lattice of cell centres, seam midpoints and corners, plus simplified routes from any reached cell down the field to the mouth. */
public final class RouteField {

    /**
     * Upper bound of every clearance value. A node at this clearance or more has wall weight 1.
     */
    static final double CLEAR_CAP = 3.0;
    /** Extra cost factor for lattice nodes close to a wall. */
    static final double WALL_WEIGHT = 6.0;
    /** Extra cost per block of height change along an edge. */
    static final double CLIMB_WEIGHT = 5.0;
    /**
     * Cap on the clearance a shortcut has to keep, whatever the replaced path had.
     */
    static final double REQUIRED_CLEAR_CAP = 2.0;
    /**
     * Path clearances up to this are required as they are. For example 1.8 requires 1.8, but 2.5
     * requires only OPEN_CLEAR, 1.0.
     */
    static final double HALL_CLEAR = 2.0;
    static final double OPEN_CLEAR = 1.0;
    /** How fast the required clearance may grow with distance from a segment's endpoints. */
    static final double END_SLOPE = 0.35;
    /** Largest sideways offset a smoothed-away jog may have. */
    static final double JOG = 0.5;
    /** Longest span a jog may be smoothed over. */
    static final double JOG_LENGTH = 5.0;
    /** Lowest clearance still required when a segment is tested with slack. */
    static final double JOG_FLOOR = 0.45;
    /** Spacing of the clearance samples along a segment. */
    static final double SAMPLE = 0.2;

    /**
     * Largest vertical gap allowed between the segment and a crossed cell's surface at either end
     * of a stretch.
     */
    static final double HEIGHT_TOLERANCE = 0.6;
    /**
     * A stretch at least this long must come within this height of the surface somewhere along it.
     */
    static final double HEIGHT_TOUCH = 0.3;

    /**
     * Nodes tried past the first failed straight test, because a test can pass again further on.
     */
    static final int LOOKAHEAD = 8;
    /**
     * Faces are gathered from cells at most this many columns from the cell in X and in Z.
     */
    static final int FACE_RADIUS = 3;

    /** Farthest a follower may be sideways from the route and still count as on it. */
    static final double FOLLOW_OFFSET = 0.6;
    /** How far along the route the follower is looked for. */
    static final double FOLLOW_SEARCH = 8.0;

    private static final float INF = Float.POSITIVE_INFINITY;

    /** Column graph of the labyrinth. */
    private final WalkGraph g;
    /** Cells reached by the flood from the exits. */
    private final boolean[] inside;
    /** Exit cells the flood started from. */
    private final boolean[] mouth;
    /** Neighbour per cell and direction (+X, -X, +Z, -Z), -1 where there is none; and the wall faces near each cell. */
    private final int[] nb; private final int[] faceStart; private final int[] faces;
    /** Lattice node positions, owning cells and clearances. */
    private final int nodeCount;
    /**
     * Cell ids are also the ids of their centre nodes (see Lattice), which is why dist and next
     * are read by cell in reachable and route.
     */
    private final float[] px, py, pz, clear; private final int[] owner;
    /** Solved route field: distance to the mouth, and the shortest-path predecessor (-1 at the mouth). */
    private final float[] dist; private final int[] next;

    private RouteField(WalkGraph g, boolean[] inside, boolean[] mouth, int[] nb, int[] faceStart, int[] faces,
                       Lattice lattice, float[] dist, int[] next) {
        this.g = g; this.inside = inside; this.mouth = mouth; this.nb = nb; this.faceStart = faceStart; this.faces = faces;
        nodeCount = lattice.count;
        px = lattice.px.toArray(); py = lattice.py.toArray(); pz = lattice.pz.toArray();
        owner = lattice.owner.toArray(); clear = lattice.clear; this.dist = dist; this.next = next;
    }

    /** Floods the labyrinth from the exits and routes every reached cell to the mouth. */
    public static RouteField build(WalkGraph g, int[] exits) { return build(g, exits, new boolean[g.count]); }

    /** As {@link #build(WalkGraph, int[])}, but {@code passage} cells are neither exits nor entered by the flood. */
    public static RouteField build(WalkGraph g, int[] exits, boolean[] passage) {
        int n = g.count;
        boolean[] mouth = new boolean[n]; boolean[] inside = new boolean[n]; int[] queue = new int[n]; int tail = 0;
        // Exits that are out of range, marked as passage or listed twice are skipped. Each
        // remaining exit is both a mouth cell and a flood source.
        for (int e : exits) if (e >= 0 && e < n && !passage[e] && !inside[e]) { mouth[e] = true; inside[e] = true; queue[tail++] = e; }
        for (int head = 0; head < tail; head++) {
            int c = queue[head];
            for (int i = 0; i < g.degree(c); i++) {
                int d = g.neighbour(c, i);
                if (!inside[d] && !passage[d]) { inside[d] = true; queue[tail++] = d; }
            }
        }
        int[] nb = neighbours(g, inside); int[][] faceTable = faces(g, inside, nb);
        Lattice lattice = new Lattice(g, inside, nb, faceTable[0], faceTable[1]);
        float[] dist = new float[lattice.count]; int[] next = new int[lattice.count];
        lattice.solve(mouth, dist, next);
        return new RouteField(g, inside, mouth, nb, faceTable[0], faceTable[1], lattice, dist, next);
    }

    /**
     * A flooded cell can still lack a lattice path, because only one neighbour per direction is
     * linked.
     */
    public boolean reachable(int cell) { return cell >= 0 && cell < g.count && inside[cell] && dist[cell] != INF; }
    public boolean atMouth(int cell) { return cell >= 0 && cell < g.count && mouth[cell]; }
    public boolean inside(int cell) { return cell >= 0 && cell < g.count && inside[cell]; }
    public double distance(int cell) { return reachable(cell) ? dist[cell] : Double.POSITIVE_INFINITY; }

    /** Distance from a point to the nearest wall face near the cell, capped at {@link #CLEAR_CAP}; 0 outside the flooded area. */
    public double clearanceAt(int cell, double x, double z) { return inside(cell) ? clearanceAt(faceStart, faces, cell, x, z) : 0.0; }

    /** Route from a cell down the field to the mouth, simplified to straight segments; null for an unreachable or mouth cell. */
    public Route route(int cell) {
        if (!reachable(cell) || mouth[cell]) return null;
        IntList path = new IntList();
        // Follows next toward the mouth until a zero-distance source. The guard bounds the walk to
        // nodeCount steps.
        for (int node = cell, guard = 0; node >= 0; node = next[node]) {
            path.add(node);
            if (dist[node] == 0.0f) break;
            if (++guard > nodeCount) break;
        }
        if (path.size() < 2) return null;
        int[] nodes = path.toArray();
        int n = nodes.length;
        /** Index of the next climb at or after each node; climbs keep their exact vertices. */
        int[] nextClimb = new int[n + 1];
        nextClimb[n] = n;
        // nextClimb[m] is the first m' >= m whose edge nodes[m'-1] -> nodes[m'] is a climb, or n
        // if there is none. For example, with n = 6 and a climb from node 3 to node 4,
        // nextClimb[1..4] = 4 and nextClimb[5] = 6.
        for (int m = n - 1; m >= 1; m--) nextClimb[m] = isClimb(nodes[m - 1], nodes[m]) ? m : nextClimb[m + 1];
        IntList kept = new IntList(); kept.add(0);
        for (int i = 0; i < n - 1; ) {
            // A climb starting at i is taken as a single step. Otherwise a segment may reach at
            // most the node where the next climb starts. In the example, the limit is 3 from node
            // 0, 4 from node 3 and 5 from node 4.
            int limit = nextClimb[i + 1] == i + 1 ? i + 1 : Math.min(n, nextClimb[i + 1]) - 1;
            i = farthest(nodes, i, limit, 0);
            kept.add(i);
        }
        // kept holds indices into nodes, always starting at 0 and ending at n - 1.
        int[] at = smoothJogs(nodes, kept.toArray(), nextClimb);
        int count = at.length;
        float[] x = new float[count], y = new float[count], z = new float[count];
        for (int k = 0; k < count; k++) {
            int v = nodes[at[k]]; x[k] = px[v]; y[k] = py[v]; z[k] = pz[v];
        }
        return Route.simplified(x, y, z, 0.02);
    }

    /** Removes short side-steps between two in-line segments when the vertices skipped stay within {@link #JOG} of the new segment and that segment is clear. */
    private int[] smoothJogs(int[] nodes, int[] at, int[] nextClimb) {
        ArrayList<Integer> out = new ArrayList<>(at.length);
        for (int v : at) out.add(v);
        for (boolean changed = true; changed; ) {
            changed = false;
            // A window needs a kept vertex before v and one after w, so both neighbouring segments
            // can be checked for alignment.
            for (int v = 1; v + 3 < out.size() + 1 && !changed; v++) {
                // The widest window is tried first. With w - v equal to 3 or 2, two vertices or
                // one are removed.
                for (int w = Math.min(v + 3, out.size() - 2); w >= v + 2; w--) {
                    int i = out.get(v), j = out.get(w);
                    // Windows that contain a climb edge or span more than JOG_LENGTH horizontally
                    // are skipped.
                    if (nextClimb[i + 1] <= j || Math.hypot(px[nodes[j]] - px[nodes[i]], pz[nodes[j]] - pz[nodes[i]]) > JOG_LENGTH) continue;
                    if (!inLine(nodes[out.get(v - 1)], nodes[i], nodes[j]) || !inLine(nodes[i], nodes[j], nodes[out.get(w + 1)])) continue;
                    double jog = 0.0;
                    for (int k = v + 1; k < w; k++) jog = Math.max(jog, offFrom(nodes[out.get(k)], nodes[i], nodes[j]));
                    // The largest offset becomes the slack. The new segment may then be that much
                    // tighter than the path, but never below JOG_FLOOR.
                    if (jog > JOG || !straight(nodes, i, j, jog)) continue;
                    // Vertices are removed from the back so the remaining indices stay valid. The
                    // scan then restarts from the front.
                    for (int k = w - 1; k > v; k--) out.remove(k);
                    changed = true; break;
                }
            }
        }
        return out.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Whether the turn at b is within five degrees of straight. */
    private boolean inLine(int a, int b, int c) {
        double ax = px[b] - px[a], az = pz[b] - pz[a], bx = px[c] - px[b], bz = pz[c] - pz[b];
        double la = Math.hypot(ax, az), lb = Math.hypot(bx, bz);
        if (la < 1e-6 || lb < 1e-6) return false;
        return (ax * bx + az * bz) / (la * lb) >= Math.cos(Math.toRadians(5.0));
    }

    /** Horizontal distance from node p to the segment a-b. */
    private double offFrom(int p, int a, int b) {
        double abx = px[b] - px[a], abz = pz[b] - pz[a], len2 = abx * abx + abz * abz;
        double t = len2 < 1e-12 ? 0.0 : Math.max(0.0, Math.min(1.0, ((px[p] - px[a]) * abx + (pz[p] - pz[a]) * abz) / len2));
        return Math.hypot(px[p] - (px[a] + abx * t), pz[p] - (pz[a] + abz * t));
    }

    /** Farthest node up to {@code limit} that a straight segment from node i reaches: a doubling probe, a binary search, then a short scan past the failure, since the test is not strictly monotone. */
    private int farthest(int[] nodes, int i, int limit, double slack) {
        // Adjacent nodes are always accepted, so every call advances at least one node.
        if (limit <= i + 1) return i + 1;
        int good = i + 1, bad = -1;
        // Probes good + 1, + 2, + 4 and so on. From i = 0 these are nodes 2, 4, 8, 16, until one
        // fails or the limit is reached.
        for (int gap = 1; ; gap *= 2) {
            int j = Math.min(limit, good + gap);
            if (!straight(nodes, i, j, slack)) { bad = j; break; }
            good = j;
            if (j == limit) return good;
        }
        while (bad - good > 1) {
            int mid = (good + bad) >>> 1;
            if (straight(nodes, i, mid, slack)) good = mid; else bad = mid;
        }
        // Returns the last passing node within LOOKAHEAD past the failure, even if nodes between
        // them fail.
        for (int j = bad + 1; j <= Math.min(limit, bad + LOOKAHEAD); j++) if (straight(nodes, i, j, slack)) good = j;
        return good;
    }

    private boolean isClimb(int a, int b) { return px[a] == px[b] && pz[a] == pz[b] && py[a] != py[b]; }

    /** Whether the straight segment from nodes[i] to nodes[j] crosses only connected cells at a fitting height and keeps the clearance the path it replaces had. */
    private boolean straight(int[] nodes, int i, int j, double slack) {
        int a = nodes[i], b = nodes[j];
        // A segment may not start with a climb. farthest handles a climb start by returning i + 1
        // without testing.
        if (isClimb(nodes[i], nodes[i + 1])) return false;
        // Path length from node i to each node up to j.
        double[] at = PATH_AT.get();
        // Scratch buffers are per thread and are overwritten by each call. They only grow, by
        // doubling.
        if (at.length < j - i + 1) { at = new double[Math.max(at.length * 2, j - i + 1)]; PATH_AT.set(at); }
        at[0] = 0.0;
        for (int k = i + 1; k <= j; k++) at[k - i] = at[k - i - 1] + Math.hypot(px[nodes[k]] - px[nodes[k - 1]], pz[nodes[k]] - pz[nodes[k - 1]]);
        double pathLength = at[j - i];
        double ax = px[a], ay = py[a], az = pz[a], bx = px[b], by = py[b], bz = pz[b];
        double len = Math.hypot(bx - ax, bz - az);
        if (len < 1e-6) return false;
        double dx = bx - ax, dz = bz - az;
        // These flags mark a segment running exactly along a cell boundary line. The cell on
        // either side of the line may then carry it (see heightFits).
        boolean seamX = dx == 0.0 && ax == Math.floor(ax), seamZ = dz == 0.0 && az == Math.floor(az);
        int cur = owner[a], cx = g.x(cur), cz = g.z(cur);
        // A start point on a boundary belongs to the cell the segment heads into. For example, ax
        // = 3.0 moving toward -X gives floor(2.999999) = 2. With dx = 0 there is no nudge, and the
        // cell on the + side is taken.
        int startX = (int) Math.floor(ax + Math.signum(dx) * 1e-6), startZ = (int) Math.floor(az + Math.signum(dz) * 1e-6);
        // A seam or corner node's owner can lie beside the start cell, so one stepTo moves there.
        if (startX != cx || startZ != cz) {
            cur = stepTo(cur, cx, cz, startX, startZ, ay);
            if (cur < 0) return false;
            cx = startX; cz = startZ;
        }
        // Walk the cells the segment crosses.
        int stepX = dx > 0.0 ? 1 : -1, stepZ = dz > 0.0 ? 1 : -1;
        // t runs from 0 at a to 1 at b, so crossing one cell in X takes 1/|dx| of t. For example,
        // ax = 2.5 and dx = 2 give tMaxX = 0.25 and tDeltaX = 0.5, so X boundaries are crossed at
        // t = 0.25 and 0.75.
        double tDeltaX = dx == 0.0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dx);
        double tDeltaZ = dz == 0.0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dz);
        double tMaxX = dx == 0.0 ? Double.POSITIVE_INFINITY : ((dx > 0.0 ? cx + 1 : cx) - ax) / dx;
        double tMaxZ = dz == 0.0 ? Double.POSITIVE_INFINITY : ((dz > 0.0 ? cz + 1 : cz) - az) / dz;
        IntList cells = TRAVERSED.get();
        cells.clear();
        double[] exits = EXITS.get();
        double tEnter = 0.0;
        while (true) {
            double tExit = Math.min(1.0, Math.min(tMaxX, tMaxZ));
            if (!heightFits(cur, seamX, seamZ, ay + (by - ay) * tEnter, ay + (by - ay) * tExit, (tExit - tEnter) * len)) return false;
            // exits[k] is the t at which cells[k] is left. The array grows before the write.
            if (cells.size() == exits.length) { exits = Arrays.copyOf(exits, exits.length * 2); EXITS.set(exits); }
            exits[cells.size()] = tExit;
            cells.add(cur);
            // Clearance is sampled only after every crossed cell has passed the height check.
            if (tExit >= 0.999999999) {
                // Sample the clearance along the segment against what the path kept nearby and what the endpoints allow.
                int steps = Math.max(2, (int) Math.ceil(len / SAMPLE));
                int k = 0, lo = 0;
                for (int s = 1; s < steps; s++) {
                    double t = (double) s / steps;
                    while (k < cells.size() - 1 && exits[k] < t) k++;
                    double pos = t * pathLength;
                    while (lo < j - i && at[lo] < pos - 1.0) lo++;
                    double kept = REQUIRED_CLEAR_CAP;
                    for (int q = lo; q <= j - i && at[q] <= pos + 1.0; q++) kept = Math.min(kept, keptClearance(clear[nodes[i + q]]));
                    double along = t * len;
                    // Near the endpoints the requirement is limited by their own clearance, which
                    // rises END_SLOPE per block. For example, clear[a] = 0.5 at along = 1 gives
                    // 0.85.
                    double ends = Math.min(clear[a] + along * END_SLOPE, clear[b] + (len - along) * END_SLOPE);
                    // For example, a minimum of 1.0 with slack 0.3 gives max(0.45, 0.69) = 0.69.
                    double required = slack > 0.0 ? Math.max(JOG_FLOOR, Math.min(kept, ends) - 0.01 - slack)
                            : Math.min(kept, ends) - 0.01;
                    if (clearanceAt(faceStart, faces, cells.get(k), ax + dx * t, az + dz * t) < required) return false;
                }
                return true;
            }
            int tx = cx, tz = cz;
            // Meeting a corner exactly steps diagonally, and stepTo picks a way through a side
            // neighbour.
            if (Math.abs(tMaxX - tMaxZ) < 1e-9) {
                tx += stepX; tz += stepZ; tMaxX += tDeltaX; tMaxZ += tDeltaZ;
            } else if (tMaxX < tMaxZ) {
                tx += stepX; tMaxX += tDeltaX;
            } else {
                tz += stepZ; tMaxZ += tDeltaZ;
            }
            // The height at the crossing point decides between two diagonal ways.
            cur = stepTo(cur, cx, cz, tx, tz, ay + (by - ay) * tExit);
            if (cur < 0) return false;
            cx = tx; cz = tz;
            tEnter = tExit;
        }
    }

    /** Clearance a shortcut must keep where the path had this much; wider openings only need {@link #OPEN_CLEAR}. */
    static double keptClearance(double clearance) { return clearance <= HALL_CLEAR ? clearance : OPEN_CLEAR; }

    private static final ThreadLocal<double[]> PATH_AT = ThreadLocal.withInitial(() -> new double[256]);
    private static final ThreadLocal<IntList> TRAVERSED = ThreadLocal.withInitial(IntList::new);
    private static final ThreadLocal<double[]> EXITS = ThreadLocal.withInitial(() -> new double[64]);

    /** Whether a stretch of the segment fits the cell's surface height, or, running exactly along a seam, the height of the cell on the seam's other side. */
    private boolean heightFits(int cell, boolean seamX, boolean seamZ, double yIn, double yOut, double length) {
        // Stretches shorter than 0.02, such as grazing a corner, are not height-checked.
        if (length < 0.02) return true;
        boolean fits = fits(cell, yIn, yOut, length);
        // On a seam the cell found lies on the + side, so the cell across the seam is its -X
        // neighbour. The same holds for Z.
        if (!fits && seamX && nb[cell * 4 + 1] >= 0) fits = fits(nb[cell * 4 + 1], yIn, yOut, length);
        if (!fits && seamZ && nb[cell * 4 + 3] >= 0) fits = fits(nb[cell * 4 + 3], yIn, yOut, length);
        return fits;
    }
    private boolean fits(int cell, double yIn, double yOut, double length) {
        double s = g.surface(cell), a = yIn - s, b = yOut - s;
        if (Math.max(Math.abs(a), Math.abs(b)) > HEIGHT_TOLERANCE) return false;
        /** A longer stretch must touch the surface somewhere along it. */
        double closest = a * b <= 0 ? 0.0 : Math.min(Math.abs(a), Math.abs(b));
        // For example, offsets 0.5 and 0.4 over length 1 pass the 0.6 tolerance but never come
        // within 0.3, so the stretch fails. Over length 0.2 the same offsets pass.
        return length < HEIGHT_TOUCH || closest <= HEIGHT_TOUCH;
    }

    /** Cell entered when moving from (cx, cz) to the adjacent (tx, tz), or -1; a diagonal step goes through a side neighbour. */
    private int stepTo(int cur, int cx, int cz, int tx, int tz, double y) {
        int ddx = tx - cx, ddz = tz - cz;
        // Only cells adjacent in X, in Z or in both can be entered.
        if (Math.abs(ddx) > 1 || Math.abs(ddz) > 1) return -1;
        int dirX = ddx > 0 ? 0 : 1, dirZ = ddz > 0 ? 2 : 3;
        if (ddz == 0) return nb[cur * 4 + dirX];
        if (ddx == 0) return nb[cur * 4 + dirZ];
        int viaX = nb[cur * 4 + dirX], first = viaX >= 0 ? nb[viaX * 4 + dirZ] : -1;
        int viaZ = nb[cur * 4 + dirZ], second = viaZ >= 0 ? nb[viaZ * 4 + dirX] : -1;
        if (first < 0) return second;
        if (second < 0 || first == second) return first;
        /** The two ways lead to different cells: take the one whose surface is closer to the segment's height. */
        return Math.abs(g.surface(first) - y) <= Math.abs(g.surface(second) - y) ? first : second;
    }

    /** Cuts a route to the part ahead of a follower at (x, y, z): the follower must lie near a segment within {@link #FOLLOW_SEARCH} of the route's start; null when it does not or too little route remains. */
    public static Route follow(Route route, double x, double y, double z) {
        if (route == null || route.length() < 2) return null;
        int bestSeg = -1; double bestT = 0, bestD = FOLLOW_OFFSET;
        double walked = 0;
        // A segment starting at walked <= FOLLOW_SEARCH is still tried, so the search can extend
        // one segment beyond that distance.
        for (int i = 0; i + 1 < route.length() && walked <= FOLLOW_SEARCH; i++) {
            double ax = route.x(i), az = route.z(i), dx = route.x(i + 1) - ax, dz = route.z(i + 1) - az;
            double len2 = dx * dx + dz * dz;
            double t = len2 < 1e-9 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (z - az) * dz) / len2));
            double qx = ax + dx * t, qz = az + dz * t, qy = route.y(i) + (route.y(i + 1) - route.y(i)) * t;
            double d = Math.hypot(x - qx, z - qz);
            // On a tie the later segment wins, so a follower at a shared vertex matches the
            // segment leaving it.
            if (d <= bestD && Math.abs(qy - y) <= 1.0) { bestD = d; bestSeg = i; bestT = t; }
            walked += Math.sqrt(len2);
        }
        if (bestSeg < 0) return null;
        // At the far end of a segment, the cut starts at the next vertex instead of at a
        // near-duplicate point.
        boolean atVertex = bestT > 0.999;
        int first = atVertex ? bestSeg + 1 : bestSeg;
        int rest = route.length() - first - 1;
        if (rest < 1) return null;
        float[] ox = new float[rest + 1], oy = new float[rest + 1], oz = new float[rest + 1];
        double t = atVertex ? 0 : bestT;
        ox[0] = (float) (route.x(first) + (route.x(first + 1) - route.x(first)) * t);
        oy[0] = (float) (route.y(first) + (route.y(first + 1) - route.y(first)) * t);
        oz[0] = (float) (route.z(first) + (route.z(first + 1) - route.z(first)) * t);
        for (int k = 1; k <= rest; k++) { ox[k] = route.x(first + k); oy[k] = route.y(first + k); oz[k] = route.z(first + k); }
        Route trimmed = new Route(ox, oy, oz);
        return trimmed.blocks() < 0.75 ? null : trimmed;
    }

    /** Neighbour per flooded cell and direction; of several in one direction, the one with the closest surface height. */
    private static int[] neighbours(WalkGraph g, boolean[] inside) {
        int[] nb = new int[g.count * 4];
        Arrays.fill(nb, -1);
        for (int c = 0; c < g.count; c++) {
            if (!inside[c]) continue;
            for (int i = 0; i < g.degree(c); i++) {
                int d = g.neighbour(c, i);
                if (!inside[d]) continue;
                int ddx = g.x(d) - g.x(c), ddz = g.z(d) - g.z(c);
                int dir = ddx == 1 ? 0 : ddx == -1 ? 1 : ddz == 1 ? 2 : ddz == -1 ? 3 : -1;
                if (dir < 0) continue;
                int old = nb[c * 4 + dir];
                if (old < 0 || Math.abs(g.surface16(d) - g.surface16(c)) < Math.abs(g.surface16(old) - g.surface16(c))) nb[c * 4 + dir] = d;
            }
        }
        return nb;
    }

    /** Per-cell wall faces: every missing neighbour side of the cells reachable from it through open neighbours within {@link #FACE_RADIUS}. Returns the start offsets and the packed faces. */
    private static int[][] faces(WalkGraph g, boolean[] inside, int[] nb) {
        int n = g.count; int[] start = new int[n + 1]; IntList out = new IntList(n * 16 + 16);
        // seen holds the origin of the last visit, so it needs no reset between origins.
        int[] seen = new int[n]; Arrays.fill(seen, -1); int[] queue = new int[n];
        for (int c = 0; c < n; c++) {
            start[c] = out.size();
            if (!inside[c]) continue;
            int ox = g.x(c), oz = g.z(c), head = 0, tail = 0;
            queue[tail++] = c; seen[c] = c;
            while (head < tail) {
                int v = queue[head++];
                int vx = g.x(v), vz = g.z(v);
                for (int dir = 0; dir < 4; dir++) {
                    int w = nb[v * 4 + dir];
                    // A missing neighbour counts as a wall, including sides facing cells outside
                    // the flood.
                    if (w < 0) { out.add(face(vx, vz, dir)); continue; }
                    // Cells beyond FACE_RADIUS are not queued, but cells at the edge of the radius
                    // still add their faces.
                    if (seen[w] == c || Math.abs(g.x(w) - ox) > FACE_RADIUS || Math.abs(g.z(w) - oz) > FACE_RADIUS) continue;
                    seen[w] = c; queue[tail++] = w;
                }
            }
        }
        start[n] = out.size();
        return new int[][] {start, out.toArray()};
    }

    /** Packs a face as (x * 64 + z) * 2 + axis, where axis 1 is a face along Z at that x and 0 a face along X at that z. */
    private static int face(int x, int z, int dir) {
        // For example, face(2, 5, 0) = (3 * 64 + 5) * 2 + 1 = 395, the face along Z at x = 3 from
        // z = 5 to 6. Decoding reads z from six bits, so it only holds for x >= 0 and for z (or z
        // + 1 for +Z) in 0..63.
        return switch (dir) {
            case 0 -> ((x + 1) * 64 + z) * 2 + 1;
            case 1 -> (x * 64 + z) * 2 + 1;
            case 2 -> (x * 64 + z + 1) * 2;
            default -> (x * 64 + z) * 2;
        };
    }

    /** Distance from a point to the nearest of the cell's wall faces, capped at {@link #CLEAR_CAP}. */
    private static double clearanceAt(int[] faceStart, int[] faces, int cell, double x, double z) {
        double best = CLEAR_CAP;
        for (int k = faceStart[cell]; k < faceStart[cell + 1]; k++) {
            int f = faces[k], o = f & 1, fz = (f >> 1) & 63, fx = (f >> 1) >> 6;
            // The point is clamped onto the face's unit segment before measuring.
            double d = o == 0
                    ? Math.hypot(x - Math.max(fx, Math.min(fx + 1.0, x)), z - fz)
                    : Math.hypot(x - fx, z - Math.max(fz, Math.min(fz + 1.0, z)));
            if (d < best) best = d;
        }
        return best;
    }

    /** Lattice of cell centres, seam midpoints between neighbours and corners where four cells meet, linked by edges, with each node's clearance. */
    private static final class Lattice {
        final WalkGraph g;
        final FloatList px = new FloatList(), py = new FloatList(), pz = new FloatList();
        final IntList owner = new IntList(), cellStart = new IntList(), cells = new IntList();
        IntList edgeA = new IntList(), edgeB = new IntList();
        /** Clearance at each node. */
        final float[] clear;
        final int count;

        Lattice(WalkGraph g, boolean[] inside, int[] nb, int[] faceStart, int[] faces) {
            this.g = g;
            int n = g.count; int[] seamX = new int[n], seamZ = new int[n];
            Arrays.fill(seamX, -1); Arrays.fill(seamZ, -1);
            // Every cell gets one centre node, flooded or not, in cell order. Centres outside the
            // flood get clearance 0 and no edges.
            for (int c = 0; c < n; c++) add(g.x(c) + 0.5f, (float) g.surface(c), g.z(c) + 0.5f, c);
            for (int c = 0; c < n; c++) {
                if (!inside[c]) continue;
                int r = nb[c * 4];
                // Seams are made only toward +X and +Z, so each shared side gets exactly one node,
                // at the mean of both surfaces.
                if (r >= 0) { seamX[c] = add(g.x(c) + 1f, (float) ((g.surface(c) + g.surface(r)) * 0.5), g.z(c) + 0.5f, c, r); link(c, seamX[c]); link(r, seamX[c]); }
                int u = nb[c * 4 + 2];
                if (u >= 0) { seamZ[c] = add(g.x(c) + 0.5f, (float) ((g.surface(c) + g.surface(u)) * 0.5), g.z(c) + 1f, c, u); link(c, seamZ[c]); link(u, seamZ[c]); }
            }
            // Corners shared by four connected cells.
            for (int c = 0; c < n; c++) {
                int r = inside[c] ? nb[c * 4] : -1, u = inside[c] ? nb[c * 4 + 2] : -1;
                if (r < 0 || u < 0) continue;
                int diag = nb[r * 4 + 2];
                // A corner needs both ways round to reach the same diagonal cell, and both far
                // seams must exist.
                if (diag < 0 || nb[u * 4] != diag || seamZ[r] < 0 || seamX[u] < 0) continue;
                float h = (float) ((g.surface(c) + g.surface(r) + g.surface(u) + g.surface(diag)) * 0.25);
                int k = add(g.x(c) + 1f, h, g.z(c) + 1f, c, r, u, diag);
                link(k, seamX[c]); link(k, seamZ[c]); link(k, seamZ[r]); link(k, seamX[u]);
                link(k, c); link(k, r); link(k, u); link(k, diag);
            }
            // Diagonal links between neighbouring seam midpoints of each cell.
            for (int c = 0; c < n; c++) {
                if (!inside[c]) continue;
                int east = seamX[c], west = nb[c * 4 + 1] >= 0 ? seamX[nb[c * 4 + 1]] : -1;
                int south = seamZ[c], north = nb[c * 4 + 3] >= 0 ? seamZ[nb[c * 4 + 3]] : -1;
                pair(east, south); pair(south, west); pair(west, north); pair(north, east);
            }
            // Climbs between stacked cells in the same column.
            for (int c = 0; c < n; c++) {
                if (!inside[c]) continue;
                for (int i = 0; i < g.degree(c); i++) {
                    int d = g.neighbour(c, i);
                    // d > c links each stacked pair only once.
                    if (d <= c || !inside[d] || g.x(d) != g.x(c) || g.z(d) != g.z(c)) continue;
                    link(c, d);
                }
            }
            // This closing offset makes cellStart.get(v + 1) valid for the last node.
            cellStart.add(cells.size());
            count = px.size();
            clear = new float[count];
            for (int v = 0; v < count; v++) {
                int cell = owner.get(v);
                clear[v] = inside[cell] ? (float) clearanceAt(faceStart, faces, cell, px.get(v), pz.get(v)) : 0;
            }
            /** Drops diagonal edges whose midpoint is noticeably tighter than both of their ends. */
            IntList keepA = new IntList(edgeA.size()), keepB = new IntList(edgeB.size());
            for (int e = 0; e < edgeA.size(); e++) {
                int a = edgeA.get(e), b = edgeB.get(e);
                float mx = (px.get(a) + px.get(b)) * 0.5f, mz = (pz.get(a) + pz.get(b)) * 0.5f;
                // Only edges that change both x and z are tested, so axial and climb edges always
                // stay.
                boolean diagonal = px.get(a) != px.get(b) && pz.get(a) != pz.get(b);
                if (diagonal) {
                    int cell = cellAround(a, b, mx, mz);
                    double mid = clearanceAt(faceStart, faces, cell, mx, mz);
                    if (mid < Math.min(clear[a], clear[b]) - 0.05) continue;
                }
                keepA.add(a); keepB.add(b);
            }
            edgeA = keepA; edgeB = keepB;
        }

        /** A cell around either node that contains (x, z); otherwise the owner of node a. */
        private int cellAround(int a, int b, float x, float z) {
            int cx = (int) Math.floor(x), cz = (int) Math.floor(z);
            for (int v : new int[] {a, b})
                for (int k = cellStart.get(v); k < cellStart.get(v + 1); k++) {
                    int c = cells.get(k);
                    if (g.x(c) == cx && g.z(c) == cz) return c;
                }
            return owner.get(a);
        }

        private int add(float x, float y, float z, int... around) {
            px.add(x); py.add(y); pz.add(z); owner.add(around[0]); cellStart.add(cells.size());
            for (int cell : around) cells.add(cell);
            return px.size() - 1;
        }

        private void link(int a, int b) { edgeA.add(a); edgeB.add(b); }
        private void pair(int a, int b) { if (a >= 0 && b >= 0) link(a, b); }

        /** Multi-source Dijkstra from the mouth nodes. An edge costs its length times the mean of its ends' wall weights, plus a charge per block of height change. */
        void solve(boolean[] mouth, float[] dist, int[] next) {
            int m = edgeA.size();
            int[] adjStart = new int[count + 1];
            // Degrees are counted one slot ahead, and the prefix sums then give each node's first
            // adjacency slot. fill is the write cursor for each node.
            for (int e = 0; e < m; e++) { adjStart[edgeA.get(e) + 1]++; adjStart[edgeB.get(e) + 1]++; }
            for (int v = 0; v < count; v++) adjStart[v + 1] += adjStart[v];
            int[] fill = Arrays.copyOf(adjStart, count);
            int[] adj = new int[2 * m]; float[] cost = new float[2 * m];
            float[] weight = new float[count];
            // Clearance 3 or more gives weight 1, clearance 1.5 gives 1 + 6 * 0.25 = 2.5, and
            // clearance 0 gives 7.
            for (int v = 0; v < count; v++) { double c = Math.min(clear[v], CLEAR_CAP) / CLEAR_CAP; weight[v] = (float) (1.0 + WALL_WEIGHT * (1 - c) * (1 - c)); }
            for (int e = 0; e < m; e++) {
                int a = edgeA.get(e), b = edgeB.get(e);
                double dx = px.get(a) - px.get(b), dy = py.get(a) - py.get(b), dz = pz.get(a) - pz.get(b);
                // For example, a flat 0.5-long edge between weights 1 and 2.5 costs 0.875. A
                // one-block climb between weight-1 nodes costs 1 + 5 = 6.
                float c = (float) (Math.sqrt(dx * dx + dy * dy + dz * dz) * 0.5 * (weight[a] + weight[b]) + CLIMB_WEIGHT * Math.abs(dy));
                adj[fill[a]] = b; cost[fill[a]++] = c;
                adj[fill[b]] = a; cost[fill[b]++] = c;
            }
            Arrays.fill(dist, INF);
            Arrays.fill(next, -1);
            // The capacity must be non-zero, because push grows the heap by doubling.
            LongHeap heap = new LongHeap(Math.max(16, count));
            // Mouth cell centres always qualify as sources. Seam and corner nodes qualify only
            // when all their cells are mouths.
            for (int v = 0; v < count; v++) if (allMouth(v, mouth)) { dist[v] = 0; heap.push(pack(0, v)); }
            while (!heap.isEmpty()) {
                long top = heap.pop();
                int v = (int) (top & 0xFFFFFFFFL);
                float d = Float.intBitsToFloat((int) (top >>> 32));
                // Skips stale entries that were pushed before a shorter distance was found.
                if (d > dist[v]) continue;
                for (int k = adjStart[v]; k < adjStart[v + 1]; k++) {
                    int w = adj[k]; float nd = d + cost[k];
                    // next points one step closer to the mouth.
                    if (nd < dist[w]) { dist[w] = nd; next[w] = v; heap.push(pack(nd, w)); }
                }
            }
        }

        /** Whether every cell around the node is a mouth cell; only such nodes are sources. */
        private boolean allMouth(int v, boolean[] mouth) {
            for (int k = cellStart.get(v); k < cellStart.get(v + 1); k++) if (!mouth[cells.get(k)]) return false;
            return true;
        }

        /** Float bits ordered like the floats (all costs are finite and non-negative), node id in the low half. */
        private static long pack(float dist, int node) { return ((long) Float.floatToIntBits(dist) << 32) | (node & 0xFFFFFFFFL); }
    }

    /** Growable float array. */
    private static final class FloatList {
        private float[] data = new float[256]; private int size;
        void add(float value) { if (size == data.length) data = Arrays.copyOf(data, size * 2); data[size++] = value; }
        float get(int i) { return data[i]; }
        int size() { return size; }
        float[] toArray() { return Arrays.copyOf(data, size); }
    }

    /** Binary min-heap over packed longs. */
    private static final class LongHeap {
        private long[] data; private int size;
        LongHeap(int capacity) { data = new long[capacity]; }
        boolean isEmpty() { return size == 0; }
        void push(long value) {
            if (size == data.length) data = Arrays.copyOf(data, size * 2);
            int i = size++;
            while (i > 0) {
                int parent = (i - 1) >> 1;
                if (data[parent] <= value) break;
                data[i] = data[parent]; i = parent;
            }
            data[i] = value;
        }
        long pop() {
            long result = data[0], last = data[--size];
            if (size > 0) {
                int i = 0;
                while (true) {
                    int child = 2 * i + 1;
                    if (child >= size) break;
                    if (child + 1 < size && data[child + 1] < data[child]) child++;
                    if (data[child] >= last) break;
                    data[i] = data[child]; i = child;
                }
                data[i] = last;
            }
            return result;
        }
    }
}
