/*
 * Packs a voxel's collision record into one int, with flags in the low byte and the lower and
 * upper collision faces, in 1/16 of a block, in the next two bytes. The factory methods build the
 * common records through pack, the predicates each test one flag bit, and lo and hi read the faces
 * back.
 */
package dev.syrelin.arcanebeam.labyrinth;

/**
 * Per-voxel collision record packed into one int: bits 0-7 flags, bits 8-15 lo face in 1/16, bits 16-23 hi face.
 */
public final class BlockCode {

    public static final int CLIMB = 1;
    public static final int WATER = 1 << 1;
    public static final int UNKNOWN = 1 << 2;
    public static final int SOLID = 1 << 3; // any collision at all
    public static final int PARTIAL = 1 << 4; // collision box smaller than a full cube
    public static final int HAZARD = 1 << 5;
    public static final int TREAD = 1 << 6; // collision exactly half a block tall
    public static final int STAIR = 1 << 7;

    public static final int AIR = 0;

    private BlockCode() {}

    public static int pack(int flags, int lo16, int hi16) {
        // Both faces are clamped to 0..255 before shifting, so an out-of-range height cannot spill
        // into the next field, and flags are masked to their byte; for example pack(SOLID, 0, 8)
        // gives 8 | (8 << 16).
        return (flags & 0xFF) | (clamp(lo16) << 8) | (clamp(hi16) << 16);
    }

    public static int solid(int lo16, int hi16) {
        // Only a 0..16 span counts as a full cube; any other span is PARTIAL, and a span of
        // exactly 8 also gets TREAD, so solid(0, 8) and solid(8, 16) both yield
        // SOLID|PARTIAL|TREAD.
        boolean full = lo16 == 0 && hi16 == 16;
        return pack(SOLID | (full ? 0 : PARTIAL) | ((hi16 - lo16) == 8 ? TREAD : 0), lo16, hi16);
    }

    public static int stair() {
        return pack(STAIR | TREAD | PARTIAL | SOLID, 0, 16);
    }

    public static int hazard() {
        return pack(HAZARD, 0, 0);
    }

    public static int fullBlock() {
        return solid(0, 16);
    }

    public static int unknown() {
        // An unknown voxel is recorded as a colliding full-height block, so it blocks movement
        // like a full cube.
        return pack(SOLID | UNKNOWN, 0, 16);
    }

    public static int ladder() {
        return pack(CLIMB, 0, 0);
    }

    public static int water() {
        return pack(WATER, 0, 0);
    }

    public static boolean collides(int code) {
        return (code & SOLID) != 0;
    }

    public static boolean climbable(int code) {
        return (code & CLIMB) != 0;
    }

    public static boolean partial(int code) {
        return (code & PARTIAL) != 0;
    }

    public static boolean hazardous(int code) {
        return (code & HAZARD) != 0;
    }

    public static boolean tread(int code) {
        return (code & TREAD) != 0;
    }

    public static boolean stair(int code) {
        return (code & STAIR) != 0;
    }

    public static boolean unknownBlock(int code) {
        return (code & UNKNOWN) != 0;
    }

    public static int lo(int code) {
        // The mask discards higher bits, so the sign-propagating shift cannot leak into the
        // result.
        return (code >> 8) & 0xFF;
    }

    public static int hi(int code) {
        return (code >> 16) & 0xFF;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
