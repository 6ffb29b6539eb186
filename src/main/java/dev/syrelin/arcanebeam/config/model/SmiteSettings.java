/*
 * Empty subclass: Smite uses every StormArrowSettings default unchanged, under its own type.
 */
package dev.syrelin.arcanebeam.config.model;

public final class SmiteSettings extends StormArrowSettings {
}
