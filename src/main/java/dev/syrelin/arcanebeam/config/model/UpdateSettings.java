package dev.syrelin.arcanebeam.config.model;

public final class UpdateSettings {
	public boolean checkForUpdates = true;
	public String updateTypes = "CRITICAL";
}
