package dev.syrelin.arcanebeam.config.model;

public final class UpdateSettings {
	public boolean checkForUpdates = true;
	/**
	 * Plain text; coercion keeps any JSON scalar here, including numbers.
	 */
	public String updateTypes = "CRITICAL";
	/** Address of the update source's JSON document; empty means no checks. */
	public String sourceUrl = "";
}
