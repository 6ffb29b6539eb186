/*
 * Chooses the exit cells of a scanned labyrinth. Gate variants map each gate position straight to
 * a nearby cell. Other variants try every template anchor under every room transform, score the
 * cell each one lands on, and keep all distinct cells that share the best score. Only a single
 * candidate with a score of at least 3 is accepted; otherwise the cells near the top floor are
 * used, and an empty result carries Method.NONE.
 */
package dev.syrelin.arcanebeam.labyrinth;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the exit cells by matching the variant's entrance template under each of the room transforms; a single
 * best-scoring match decides. Gate variants resolve each gate directly. Without a unique match the cells on the
 * topmost floor are used.
 */
public final class EntranceLocator {

    public enum Method { TRANSFORM, GATES, TOP_CELLS, NONE }

    /**
     * @param cells the exit cells
     * @param transform orientation whose match voted the cells, null when no match decided them
     * @param shaftTop the originally located exit cells, kept when the cells are replaced by a mouth
     */
    public record Result(int[] cells, Method method, RoomTransform transform, int[] shaftTop) {

        /**
         * Sets shaftTop to the same array as cells, so the two differ only after withMouth.
         */
        public Result(int[] cells, Method method, RoomTransform transform) {
            this(cells, method, transform, cells);
        }

        public boolean found() {
            return cells.length > 0;
        }

        /**
         * Only the cells are replaced; the method, the transform and the originally located
         * shaftTop carry over.
         */
        public Result withMouth(int[] mouth) {
            return new Result(mouth, method, transform, shaftTop);
        }
    }

    private EntranceLocator() {}

    public static Result locate(LabyrinthVariant variant, WalkGraph graph) {
        if (variant.entranceKind == LabyrinthVariant.EntranceKind.GATES) {
            return gates(variant, graph);
        }
        int[][] template = variant.entranceCells();
        int bestScore = 0;
        List<Candidate> best = new ArrayList<>();
        for (RoomTransform transform : RoomTransform.all()) {
            for (int[] anchor : template) {
                // Anchors hold x, feet height in blocks and z, so indices 0 and 2 give the column
                // that the transform maps within the graph's size.
                int[] column = transform.apply(anchor[0], anchor[2], graph.size);
                int cell = cellNear(graph, column[0], column[1], anchor[1]);
                int score = score(variant, graph, cell);
                // A strictly higher score drops every earlier candidate; an equal positive score
                // is added unless that cell is already listed, so one cell reached under several
                // transforms counts once and keeps the first transform.
                if (score > bestScore) {
                    bestScore = score;
                    best.clear();
                }
                if (score == bestScore && score > 0 && !contains(best, cell)) {
                    best.add(new Candidate(cell, transform));
                }
            }
        }
        // A score of 3 needs the cell to lie near the top floor (1 + 2), and two distinct cells
        // with the same best score fall back to topCells.
        if (bestScore >= 3 && best.size() == 1) {
            Candidate only = best.get(0);
            return new Result(new int[] {only.cell}, Method.TRANSFORM, only.transform);
        }
        return topCells(variant, graph);
    }

    private static Result gates(LabyrinthVariant variant, WalkGraph graph) {
        List<Integer> cells = new ArrayList<>();
        for (int[] gate : variant.entranceCells()) {
            int cell = cellNear(graph, gate[0], gate[2], gate[1]);
            // Gates with no nearby cell give a negative index and are skipped, and gates that
            // resolve to the same cell are kept once.
            if (cell >= 0 && !cells.contains(cell)) {
                cells.add(cell);
            }
        }
        return cells.isEmpty()
                ? new Result(new int[0], Method.NONE, null)
                : new Result(toArray(cells), Method.GATES, null);
    }

    static Result topCells(LabyrinthVariant variant, WalkGraph graph) {
        List<Integer> cells = new ArrayList<>();
        for (int c = 0; c < graph.count; c++) {
            // Cells whose feet are at most one block below topFeetY count, with the bound
            // inclusive.
            if (graph.feetY(c) >= variant.topFeetY - 1) {
                cells.add(c);
            }
        }
        return cells.isEmpty()
                ? new Result(new int[0], Method.NONE, null)
                : new Result(toArray(cells), Method.TOP_CELLS, null);
    }

    private static int score(LabyrinthVariant variant, WalkGraph graph, int cell) {
        if (cell < 0) {
            return 0;
        }
        // One point for any found cell, two more near the top floor, and one more for a climbable
        // cell in a ladder variant, so a climbable top-floor ladder cell scores 4.
        int score = 1;
        if (graph.feetY(cell) >= variant.topFeetY - 1) {
            score += 2;
        }
        if (variant.entranceKind == LabyrinthVariant.EntranceKind.LADDER && graph.climbable(cell)) {
            score++;
        }
        return score;
    }

    private static int cellNear(WalkGraph graph, int x, int z, int feetY) {
        // Feet height is converted from blocks to 1/16 units for findCell; a negative result means
        // no cell, as score and gates expect.
        return graph.findCell(x, z, feetY * 16, 16);
    }

    private static boolean contains(List<Candidate> list, int cell) {
        for (Candidate candidate : list) {
            if (candidate.cell == cell) {
                return true;
            }
        }
        return false;
    }

    private static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    private record Candidate(int cell, RoomTransform transform) {}
}
