package dev.syrelin.arcanebeam.labyrinth;

/**
 * Builds the walk graph of a box of block codes. A place to stand is a collision top no higher than a full block (a
 * stair counts at its tread) or a climbable block, with two rows of head room above. Neighbouring columns connect
 * over steps of at most half a block, or a full block where either end is a stair or climbable and the lower side has
 * head room for the rise; stacked places connect where either is climbable.
 */
final class WalkScanner {

    static final int STEP16 = 8;
    static final int CLIMB16 = 16;
    /** Player height in 1/16 block, rounded down to the row it reaches into. */
    static final int BODY16 = 28;
    private static final int CLIMB = 1;
    private static final int STAIR = 2;
    private static final int[][] SIDES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    private WalkScanner() {}

    /** Unknown codes are not stood on when {@code unknownBlocks} says the box has any. */
    static WalkGraph build(int[] codes, int size, int height, int unknownBlocks, int topFeetY) {
        IntList xs = new IntList(), zs = new IntList(), ss = new IntList(), kinds = new IntList();
        int[] columnStart = new int[size * size + 1];
        for (int z = 0; z < size; z++) {
            for (int x = 0; x < size; x++) {
                columnStart[z * size + x] = xs.size();
                int last = Integer.MIN_VALUE;
                for (int r = 0; r < height; r++) {
                    // Codes are laid out row by row, then z, then x.
                    int k = codes[(r * size + z) * size + x];
                    int s;
                    if (BlockCode.collides(k)) {
                        // Collision tops above a full block, such as fences at 24, are not stood
                        // on; unknown codes are skipped only when the box has any.
                        if (BlockCode.hi(k) > 16 || unknownBlocks > 0 && BlockCode.unknownBlock(k)) continue;
                        // A stair is stood on at its half-height tread, 8.
                        s = r * 16 + (BlockCode.stair(k) ? 8 : BlockCode.hi(k));
                    } else if (BlockCode.climbable(k)) {
                        // A climbable place stands at the bottom of its own row.
                        s = r * 16;
                    } else {
                        continue;
                    }
                    int feet = s >> 4;
                    // The feet must be in rows 1 to topFeetY; s == last drops a repeat, as when a
                    // full block in row r - 1 and a ladder in row r both give r * 16.
                    if (feet < 1 || feet > topFeetY || s == last
                            || !clear(codes, size, height, x, z, (s + 15) >> 4, (s + BODY16) >> 4)) continue;
                    // Climbable is judged in the feet row, which for a ladder place is the
                    // ladder's own row.
                    int kind = (BlockCode.climbable(codes[(feet * size + z) * size + x]) ? CLIMB : 0)
                            | (BlockCode.stair(k) ? STAIR : 0);
                    xs.add(x);
                    zs.add(z);
                    ss.add(s);
                    kinds.add(kind);
                    last = s;
                }
            }
        }
        int n = xs.size();
        // The closing entry lets the last column's range end at the cell count.
        columnStart[size * size] = n;
        int[] surface = ss.toArray();
        int[] kind = kinds.toArray();
        int[] adjStart = new int[n + 1];
        IntList adj = new IntList(n * 4 + 1);
        for (int c = 0; c < n; c++) {
            adjStart[c] = adj.size();
            int x = xs.get(c), z = zs.get(c);
            for (int[] side : SIDES) {
                int nx = x + side[0], nz = z + side[1];
                if (nx < 0 || nz < 0 || nx >= size || nz >= size) continue;
                int column = nz * size + nx;
                for (int d = columnStart[column]; d < columnStart[column + 1]; d++) {
                    int rise = Math.abs(surface[c] - surface[d]);
                    // Rises over a block never connect; rises over half a block need a stair or
                    // climbable place at either end.
                    if (rise > CLIMB16 || rise > STEP16 && (kind[c] | kind[d]) == 0) continue;
                    boolean cLow = surface[c] < surface[d];
                    int low = cLow ? c : d, lx = cLow ? x : nx, lz = cLow ? z : nz;
                    // Head room is checked in the lower column, up to body height over the higher
                    // surface; from 16 up to 32 that is rows 1 to 3.
                    if (clear(codes, size, height, lx, lz, (surface[low] + 15) >> 4,
                            (Math.max(surface[c], surface[d]) + BODY16) >> 4)) adj.add(d);
                }
            }
            int column = z * size + x;
            // Places in a column are sorted by surface, so only c - 1 and c + 1 are tried, within
            // one block and where either is climbable.
            for (int d = c - 1; d <= c + 1; d += 2) {
                if (d >= columnStart[column] && d < columnStart[column + 1]
                        && ((kind[c] | kind[d]) & CLIMB) != 0 && Math.abs(surface[c] - surface[d]) <= CLIMB16) {
                    adj.add(d);
                }
            }
        }
        adjStart[n] = adj.size();
        boolean[] climbable = new boolean[n];
        for (int c = 0; c < n; c++) {
            climbable[c] = (kind[c] & CLIMB) != 0;
        }
        return new WalkGraph(size, xs.toArray(), zs.toArray(), surface, climbable, columnStart, adjStart,
                adj.toArray());
    }

    /** Whether rows {@code from} to {@code to} of the column hold nothing to bump into; rows above the box are clear. */
    private static boolean clear(int[] codes, int size, int height, int x, int z, int from, int to) {
        // Rows at or above the box height are not read and count as clear.
        for (int r = from; r <= Math.min(to, height - 1); r++) {
            if (BlockCode.collides(codes[(r * size + z) * size + x])) return false;
        }
        return true;
    }
}
