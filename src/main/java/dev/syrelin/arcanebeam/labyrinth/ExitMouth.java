package dev.syrelin.arcanebeam.labyrinth;

import java.util.Arrays;

/**
 * Moves an exit that lies on no floor layer to the nearest cells that do, and marks the unlayered passage between
 * them.
 */
final class ExitMouth {

    private ExitMouth() {}

    /**
     * The nearest layered cells reachable from the exit, or the exit itself when one of its cells is already on a
     * layer or no layered cell is reachable.
     */
    static int[] mouth(WalkGraph g, FloorLayers layers, int[] top) {
        if (top.length == 0) {
            return top;
        }
        // If any exit cell is already on a layer, the exit stays as it is.
        for (int cell : top) {
            if (layers.layerOf[cell] >= 0) {
                return top;
            }
        }
        int[] dist = new int[g.count];
        Arrays.fill(dist, -1);
        int[] queue = new int[g.count];
        int head = 0, tail = 0;
        for (int cell : top) {
            dist[cell] = 0;
            queue[tail++] = cell;
        }
        int found = Integer.MAX_VALUE;
        int[] mouth = new int[g.count];
        int count = 0;
        while (head < tail) {
            int c = queue[head++];
            // Stop once a dequeued cell can only produce neighbours farther than the first layered
            // hit. All layered cells at that same distance are collected, e.g. two reached at 3
            // steps both join the mouth.
            if (dist[c] + 1 > found) {
                break; // BFS is nondecreasing, nothing nearer remains
            }
            for (int i = 0; i < g.degree(c); i++) {
                int d = g.neighbour(c, i);
                if (dist[d] >= 0) {
                    continue;
                }
                dist[d] = dist[c] + 1;
                // Layered cells end their branch without being queued, so the search never crosses
                // a layer.
                if (layers.layerOf[d] >= 0) {
                    found = dist[d];
                    mouth[count++] = d;
                } else {
                    queue[tail++] = d;
                }
            }
        }
        // With no reachable layered cell, the original exit is kept.
        return count == 0 ? top : Arrays.copyOf(mouth, count);
    }

    /** Unlayered cells connected to the exit whose feet are no lower than the lowest mouth cell. */
    static boolean[] passage(WalkGraph g, FloorLayers layers, int[] top, int[] mouth) {
        boolean[] passage = new boolean[g.count];
        // When the mouth holds the same cells as the exit, there is nothing in between to mark.
        if (top.length == 0 || Arrays.equals(top, mouth)) {
            return passage;
        }
        int lowest = Integer.MAX_VALUE;
        for (int m : mouth) {
            lowest = Math.min(lowest, g.feetY(m));
        }
        int[] queue = new int[g.count];
        int tail = 0;
        for (int cell : top) {
            if (layers.layerOf[cell] < 0 && !passage[cell]) {
                passage[cell] = true;
                queue[tail++] = cell;
            }
        }
        for (int head = 0; head < tail; head++) {
            int c = queue[head];
            for (int i = 0; i < g.degree(c); i++) {
                int d = g.neighbour(c, i);
                // Cells lower than the lowest mouth cell are left out, so the passage does not
                // spread down into ground beneath the mouth.
                if (!passage[d] && layers.layerOf[d] < 0 && g.feetY(d) >= lowest) {
                    passage[d] = true;
                    queue[tail++] = d;
                }
            }
        }
        return passage;
    }
}
