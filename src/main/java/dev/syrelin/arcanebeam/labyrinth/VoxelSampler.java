package dev.syrelin.arcanebeam.labyrinth;

/** Block code of one cell of a box, by box-local coordinates. */
@FunctionalInterface
interface VoxelSampler {

    /**
     * Coordinates start at 0 at the box's lowest corner; the result is a block code.
     */
    int sample(int x, int y, int z);
}
