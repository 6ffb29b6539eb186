/*
 * Builds a read-only labyrinth model from sampled box codes alone. It scans a walk graph, locates
 * the exit, and for transform matches moves the exit to the nearest floor-layer cells and marks
 * the passage between them. The route field is then built toward the final exit cells, and the
 * build time is kept.
 */
package dev.syrelin.arcanebeam.labyrinth;

/** A walk model plus the entrance choice and route field derived from it. */
public final class LabyrinthModel {

    public final LabyrinthVariant variant;
    public final WalkGraph graph;
    public final EntranceLocator.Result exit;
    /**
     * All false unless the exit was found by a transform match.
     */
    private final boolean[] passage;
    public final RouteField field;
    public final long buildMillis;

    private LabyrinthModel(
            LabyrinthVariant variant,
            WalkGraph graph,
            EntranceLocator.Result exit,
            boolean[] passage,
            RouteField field,
            long buildMillis) {
        this.variant = variant;
        this.graph = graph;
        this.exit = exit;
        this.passage = passage;
        this.field = field;
        this.buildMillis = buildMillis;
    }

    /** Builds the model from the box codes alone, without touching the live world. */
    public static LabyrinthModel build(int[] codes, LabyrinthVariant variant, int unknownBlocks) {
        long start = System.nanoTime();
        WalkGraph graph =
                WalkScanner.build(codes, LabyrinthSession.SIZE, variant.scanHeight(), unknownBlocks, variant.topFeetY);
        EntranceLocator.Result exit = EntranceLocator.locate(variant, graph);
        boolean[] passage = new boolean[graph.count];
        // Only transform matches are moved to a mouth; gate and top-cell exits are used as
        // located.
        if (exit.method() == EntranceLocator.Method.TRANSFORM) {
            FloorLayers layers = FloorLayers.compute(graph);
            exit = exit.withMouth(ExitMouth.mouth(graph, layers, exit.cells()));
            // Must follow withMouth: shaftTop still holds the located cells while cells now holds
            // the mouth.
            passage = ExitMouth.passage(graph, layers, exit.shaftTop(), exit.cells());
        }
        RouteField field = RouteField.build(graph, exit.cells(), passage);
        // Elapsed nanoseconds are truncated to whole milliseconds, so 2,900,000 ns records 2.
        return new LabyrinthModel(variant, graph, exit, passage, field, (System.nanoTime() - start) / 1_000_000L);
    }

    public boolean inPassage(int cell) {
        // Out-of-range or negative cells report false instead of throwing.
        return cell >= 0 && cell < passage.length && passage[cell];
    }
}
