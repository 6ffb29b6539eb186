package dev.syrelin.arcanebeam.labyrinth;

import java.util.Arrays;
import java.util.BitSet;

/**
 * Groups walk cells into floor layers. Plateaus are cells connected at equal surface height; large plateaus that
 * neighbour each other within a block and share no column merge into one layer, and each layer then grows into
 * neighbouring cells over steps of at most half a block, claiming each column at most once.
 */
final class FloorLayers {

    static final int MAJOR_PLATEAU = 6; // minimum plateau size that seeds a layer
    private static final int HALF_STEP16 = 8; // half a block in 1/16 units
    private static final int STEP16 = 16; // a full block in 1/16 units

    /** Layer per cell, -1 for cells on no layer. */
    final int[] layerOf;
    final int layerCount;

    private FloorLayers(int[] layerOf, int layerCount) {
        this.layerOf = layerOf;
        this.layerCount = layerCount;
    }

    static FloorLayers compute(WalkGraph g) {
        int n = g.count;
        int[] plateau = new int[n];
        Arrays.fill(plateau, -1);
        IntList sizes = new IntList();
        int[] queue = new int[n];
        // plateaus: cells connected at equal surface height
        for (int start = 0; start < n; start++) {
            if (plateau[start] >= 0) {
                continue;
            }
            int id = sizes.size();
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            plateau[start] = id;
            while (head < tail) {
                int c = queue[head++];
                for (int i = 0; i < g.degree(c); i++) {
                    int d = g.neighbour(c, i);
                    // Heights must match exactly, so even a 1/16 difference starts a new plateau.
                    if (plateau[d] < 0 && g.surface16(d) == g.surface16(c)) {
                        plateau[d] = id;
                        queue[tail++] = d;
                    }
                }
            }
            // The queue restarts at 0 for each plateau, so tail is this plateau's cell count.
            sizes.add(tail);
        }

        int plateaus = sizes.size();
        int[] parent = new int[plateaus];
        BitSet[] columns = new BitSet[plateaus];
        for (int p = 0; p < plateaus; p++) {
            parent[p] = p;
            // Only plateaus of 6 or more cells get a column set and seed layers. Smaller ones can
            // only be claimed later by growth.
            if (sizes.get(p) >= MAJOR_PLATEAU) {
                columns[p] = new BitSet(g.size * g.size);
            }
        }
        for (int c = 0; c < n; c++) {
            if (columns[plateau[c]] != null) {
                columns[plateau[c]].set(g.z(c) * g.size + g.x(c));
            }
        }
        // merge neighbouring major plateaus within a block of each other whose columns do not overlap
        for (int c = 0; c < n; c++) {
            if (columns[plateau[c]] == null) {
                continue;
            }
            for (int i = 0; i < g.degree(c); i++) {
                int d = g.neighbour(c, i);
                // Each pair is handled only from its lower-indexed cell. Surfaces up to one block
                // apart may merge, e.g. 32 and 48.
                if (d < c
                        || columns[plateau[d]] == null
                        || plateau[d] == plateau[c]
                        || Math.abs(g.surface16(d) - g.surface16(c)) > STEP16
                        || sameColumn(g, c, d)) {
                    continue;
                }
                int ra = find(parent, plateau[c]);
                int rb = find(parent, plateau[d]);
                // Overlapping columns block a merge, so a merged layer never holds two cells in
                // one column. Only root bitsets stay current after the union.
                if (ra != rb && !columns[ra].intersects(columns[rb])) {
                    parent[rb] = ra;
                    columns[ra].or(columns[rb]);
                }
            }
        }

        int[] layerOf = new int[n];
        Arrays.fill(layerOf, -1);
        int[] rootToLayer = new int[plateaus];
        Arrays.fill(rootToLayer, -1);
        int layers = 0;
        int tail = 0;
        // Layer numbers follow the order of each root's first cell.
        for (int c = 0; c < n; c++) {
            if (columns[plateau[c]] == null) {
                continue;
            }
            int root = find(parent, plateau[c]);
            if (rootToLayer[root] < 0) {
                rootToLayer[root] = layers++;
            }
            layerOf[c] = rootToLayer[root];
            queue[tail++] = c;
        }

        BitSet[] layerColumns = new BitSet[layers];
        for (int p = 0; p < plateaus; p++) {
            if (columns[p] != null && find(parent, p) == p) {
                // The layer shares its root's BitSet, so growth below updates it in place.
                layerColumns[rootToLayer[p]] = columns[p];
            }
        }
        // grow layers over steps of at most half a block, one cell per column
        int head = 0;
        // All layers grow from one shared queue, and the first layer to reach a cell keeps it.
        while (head < tail) {
            int c = queue[head++];
            int layer = layerOf[c];
            for (int i = 0; i < g.degree(c); i++) {
                int d = g.neighbour(c, i);
                if (layerOf[d] >= 0 || sameColumn(g, c, d)) {
                    continue;
                }
                // Half a block is 8 sixteenths: a step from 16 to 24 is taken, 16 to 32 is not.
                if (Math.abs(g.surface16(d) - g.surface16(c)) > HALF_STEP16) {
                    continue;
                }
                int column = g.z(d) * g.size + g.x(d);
                // If the layer already owns this column, the cell stays free for another layer to
                // claim.
                if (!layerColumns[layer].get(column)) {
                    layerColumns[layer].set(column);
                    layerOf[d] = layer;
                    queue[tail++] = d;
                }
            }
        }
        return new FloorLayers(layerOf, layers);
    }

    private static boolean sameColumn(WalkGraph g, int a, int b) {
        return g.x(a) == g.x(b) && g.z(a) == g.z(b);
    }

    private static int find(int[] parent, int p) {
        while (parent[p] != p) {
            // Path halving shortens chains on each lookup.
            parent[p] = parent[parent[p]];
            p = parent[p];
        }
        return p;
    }
}
