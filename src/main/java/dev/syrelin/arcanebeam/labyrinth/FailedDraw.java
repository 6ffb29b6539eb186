package dev.syrelin.arcanebeam.labyrinth;

import java.util.function.Consumer;

final class FailedDraw {

    private FailedDraw() {}

    /**
     * Ends the line batch and, when it is a different type, the route batch. A failed close is dropped rather than
     * thrown.
     */
    static <T> void closeBatches(Consumer<T> endBatch, T lineType, T routeType) {
        try {
            endBatch.accept(lineType);
            // This compares references: one shared type is ended once, while two distinct but
            // equal objects are each ended.
            if (routeType != lineType) {
                endBatch.accept(routeType);
            }
        } catch (RuntimeException ignored) {
        }
    }
}
