/*
 * Immutable snapshot of one beam: its kind and settings, endpoints, direction, and alpha and
 * radius multipliers.
 */
package dev.syrelin.arcanebeam.beam;

import dev.syrelin.arcanebeam.config.model.BeamSettings;

import net.minecraft.world.phys.Vec3;

public record BeamTrace(
		BeamKind kind,
		BeamSettings settings,
		Vec3 start,
		Vec3 end,
		Vec3 direction,
		float alphaMultiplier,
		float beamRadiusMultiplier,
		float glowRadiusMultiplier
) {
}
