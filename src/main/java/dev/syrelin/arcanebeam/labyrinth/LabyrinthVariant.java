package dev.syrelin.arcanebeam.labyrinth;

/**
 * The labyrinth rooms with a drawn route: their vault template id, label, the highest feet row above the room floor,
 * and where the way out is in the unrotated template ({x, feetY, z}, box-local).
 */
public enum LabyrinthVariant {
    /**
     * Entrance cells are in the 47-wide box; 23 is its middle column, and the Wolds gates sit one
     * block in from each side.
     */
    LIVING("the_vault:vault/rooms/village/labyrinth_living", "Living Village Labyrinth", 11,
            EntranceKind.LADDER, new int[][] {{4, 11, 4}}),
    GILDED("the_vault:vault/rooms/village/labyrinth_gilded", "Gilded Village Labyrinth", 11,
            EntranceKind.LADDER, new int[][] {{4, 11, 4}}),
    ORNATE("the_vault:vault/rooms/village/labyrinth_ornate", "Ornate Village Labyrinth", 16,
            EntranceKind.LADDER, new int[][] {{23, 16, 4}}),
    WOLDS("the_vault:vault/rooms/wolds/labyrinth", "Wolds Labyrinth", 6,
            EntranceKind.GATES, new int[][] {{23, 1, 1}, {1, 1, 23}, {45, 1, 23}, {23, 1, 45}});

    /** How the way out is reached: a ladder shaft at the top, matched under the room's rotation, or fixed gates. */
    public enum EntranceKind { LADDER, GATES }

    public final String templateId;
    public final String label;
    public final int topFeetY;
    public final EntranceKind entranceKind;
    private final int[][] entrance;

    LabyrinthVariant(String templateId, String label, int topFeetY, EntranceKind entranceKind, int[][] entrance) {
        this.templateId = templateId;
        this.label = label;
        this.topFeetY = topFeetY;
        this.entranceKind = entranceKind;
        this.entrance = entrance;
    }

    public static LabyrinthVariant fromTemplateId(String id) {
        for (LabyrinthVariant variant : values()) {
            if (variant.templateId.equals(id)) {
                return variant;
            }
        }
        // Null for any template id not listed.
        return null;
    }

    /** Rows sampled above the room origin: up to the head room of the top feet row. */
    public int scanHeight() {
        // The top feet row plus two: LIVING samples 11 + 2 = 13 rows, 0 to 12.
        return topFeetY + 2;
    }

    public int[][] entranceCells() {
        // The array itself is returned, so callers must not change it.
        return entrance;
    }
}
