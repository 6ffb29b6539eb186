/*
 * Labyrinth display modes, each pairing a stored id with a UI label.
 */
package dev.syrelin.arcanebeam.config.model;

public enum LabyrinthVisibility {
	ALWAYS("always", "Always"),
	HOLD_KEY("hold_key", "Hold key");

	public final String id;
	public final String label;

	LabyrinthVisibility(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public static LabyrinthVisibility fromId(String id, LabyrinthVisibility fallback) {
		for (LabyrinthVisibility mode : values()) {
			if (mode.id.equals(id)) return mode;
		}
		return fallback;
	}

	/**
	 * Cycles in declaration order and wraps: HOLD_KEY has ordinal 1, and (1 + 1) % 2 is 0, which
	 * gives ALWAYS.
	 */
	public LabyrinthVisibility next() {
		return values()[(ordinal() + 1) % values().length];
	}
}
