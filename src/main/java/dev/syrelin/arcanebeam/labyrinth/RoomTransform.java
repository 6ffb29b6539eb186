package dev.syrelin.arcanebeam.labyrinth;

/** The four rotations a vault room is placed with, mapping template columns to box columns. */
public enum RoomTransform {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public static RoomTransform[] all() {
        return values();
    }

    /** Box column {x, z} of a template column in a square box of the given size. */
    public int[] apply(int x, int z, int size) {
        // m is the highest column index, 46 for the 47-wide box; CLOCKWISE_90 moves template
        // column (23, 4) to (42, 23).
        int m = size - 1;
        return switch (this) {
            case NONE -> new int[] {x, z};
            case CLOCKWISE_90 -> new int[] {m - z, x};
            case CLOCKWISE_180 -> new int[] {m - x, m - z};
            case COUNTERCLOCKWISE_90 -> new int[] {z, m - x};
        };
    }
}
