package dev.syrelin.arcanebeam.labyrinth;

/**
 * A box of block codes, one packed int per cell, sampled layer by layer.
 */
final class BoxSnapshot {

    final int size;
    final int height;
    final int originX;
    final int originZ;
    private final int[] codes;
    private int sampledLayers;

    BoxSnapshot(int size, int height, int originX, int originZ) {
        this.size = size;
        this.height = height;
        this.originX = originX;
        this.originZ = originZ;
        // Cells are stored at (y * size + z) * size + x, so x varies fastest and each layer is one
        // contiguous run.
        this.codes = new int[size * size * height];
    }

    /**
     * Samples the next slice of layers. Layer-major order so budgeted slices finish whole layers at a time. Returns
     * true when the snapshot is complete.
     */
    boolean sampleLayers(VoxelSampler sampler, int layers) {
        // A non-positive slice samples nothing. Calling this after completion changes nothing and
        // returns true.
        int end = Math.min(height, sampledLayers + layers);
        for (int y = sampledLayers; y < end; y++) {
            for (int z = 0; z < size; z++) {
                for (int x = 0; x < size; x++) {
                    codes[(y * size + z) * size + x] = sampler.sample(x, y, z);
                }
            }
        }
        sampledLayers = end;
        return sampledLayers >= height;
    }

    boolean complete() {
        return sampledLayers >= height;
    }

    /**
     * Re-reads one cell into the snapshot. Returns true when its classification actually moved, which is what makes
     * an edit worth a rebuild and an idempotent rewrite worth nothing.
     */
    boolean reread(VoxelSampler sampler, int worldX, int boxY, int worldZ) {
        int x = worldX - originX;
        int z = worldZ - originZ;
        if (x < 0 || z < 0 || x >= size || z >= size || boxY < 0 || boxY >= height) {
            return false;
        }
        // The sampler takes box-local coordinates, not world ones.
        int code = sampler.sample(x, boxY, z);
        int index = (boxY * size + z) * size + x;
        if (codes[index] == code) {
            return false;
        }
        codes[index] = code;
        return true;
    }

    /** Re-reads every snapshot cell of one chunk. */
    void rereadChunk(VoxelSampler sampler, int chunkX, int chunkZ) {
        // Chunk bounds are clamped to the box. Example: origin 100, chunk 6 gives x 0..11 (world
        // 100..111). A chunk outside the box yields min > max, so nothing is read.
        int minX = Math.max(0, chunkX * 16 - originX);
        int maxX = Math.min(size - 1, chunkX * 16 + 15 - originX);
        int minZ = Math.max(0, chunkZ * 16 - originZ);
        int maxZ = Math.min(size - 1, chunkZ * 16 + 15 - originZ);
        for (int y = 0; y < height; y++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int x = minX; x <= maxX; x++) {
                    // Unlike reread, this overwrites without comparing and reports no change.
                    codes[(y * size + z) * size + x] = sampler.sample(x, y, z);
                }
            }
        }
    }

    /** Code by snapshot-local coordinates. */
    int code(int x, int y, int z) {
        return codes[(y * size + z) * size + x];
    }

    int unknownBlocks() {
        int unknown = 0;
        for (int code : codes) {
            if (BlockCode.unknownBlock(code)) {
                unknown++;
            }
        }
        return unknown;
    }

    /** Defensive copy, so the snapshot can be re-sampled after the handoff. */
    int[] copy() {
        return codes.clone();
    }
}
