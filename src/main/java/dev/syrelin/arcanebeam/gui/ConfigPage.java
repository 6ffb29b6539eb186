/*
 * Lists the settings pages in sidebar order, each with a label, group, ARGB accent colour and a
 * profiles flag. The sidebar starts a new heading whenever the group changes between neighbouring
 * constants, so pages of one group must stay adjacent.
 */
package dev.syrelin.arcanebeam.gui;

enum ConfigPage {
    ARCANE("Arcane", Group.BEAMS, 0xFFF1BF5B, true),
    RAIL("Rail", Group.BEAMS, 0xFFFF9E64, true),
    LIGHTNING_STRIKE("Lightning Strike", Group.ABILITIES, 0xFF66D8F0, true),
    STORM_ARROW("Storm Arrow", Group.ABILITIES, 0xFF7BA6F7, true),
    SMITE("Smite", Group.ABILITIES, 0xFFFF6E6E, true),
    ARCHON("Archon", Group.ABILITIES, 0xFFB38BFF, true),
    BLAST_WAVE("Blast Wave", Group.ABILITIES, 0xFF66D8F0, true),
    VAULT_ALTAR("Altar Beam", Group.VAULT, 0xFF78E3B2, true),
    GLOBE_MAP("Globe Map", Group.VAULT, 0xFF78E3B2, false),
    MANA_TRAP("Mana Trap", Group.VAULT, 0xFF78E3B2, false),
    LABYRINTH("Labyrinth", Group.VAULT, 0xFF66D8F0, false),
    UPDATE_NOTICES("Update Notices", Group.VAULT, 0xFF78E3B2, false);

    enum Group {
        BEAMS("Beams"), ABILITIES("Abilities"), VAULT("Vault");

        final String label;

        Group(String label) {
            this.label = label;
        }
    }

    final String label;
    final Group group;
    /**
     * Accent colours are ARGB with full alpha in the top byte.
     */
    final int accent;
    final boolean hasProfiles;

    ConfigPage(String label, Group group, int accent, boolean hasProfiles) {
        this.label = label;
        this.group = group;
        this.accent = accent;
        this.hasProfiles = hasProfiles;
    }

    /** The "Group › Page" breadcrumb. */
    String breadcrumb() {
        // For example LIGHTNING_STRIKE gives "Abilities › Lightning Strike".
        return group.label + " › " + label;
    }

    /** Whether this page configures a beam origin. */
    boolean hasOriginWidget() {
        // Only these three pages answer true; every other page, including the ability pages,
        // answers false.
        return this == ARCANE || this == RAIL || this == BLAST_WAVE;
    }
}
