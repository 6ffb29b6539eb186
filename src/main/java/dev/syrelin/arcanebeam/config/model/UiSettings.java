package dev.syrelin.arcanebeam.config.model;

public final class UiSettings {
	/** Recognised {@link #panelSide} values; anything else falls back to the left. */
	public static final String LEFT = "LEFT";
	public static final String RIGHT = "RIGHT";

	public String panelSide = LEFT;

	/**
	 * The comparison is case-sensitive, so "right" or null puts the panel on the left.
	 */
	public boolean panelOnRight() {
		return RIGHT.equals(panelSide);
	}
}
