/*
 * Keeps static client-side state about the local player's Arcane and Rail abilities, so that beam
 * replacement, particle suppression and sound swapping can tell the local player's casts apart
 * from other players' casts. Network hooks (tree sync, activity flags, key presses, quickselects)
 * update the selection flags, the learned specialization and the "armed until" deadlines. tick
 * then republishes local beams to ArcaneBeamManager and records positions and firing poses. Cast
 * sounds are credited to the local player by comparing distances to players. Every game-time stamp
 * uses Long.MIN_VALUE as "unset", and ensureClientContext clears all state when the level or the
 * player changes.
 */
package dev.syrelin.arcanebeam.beam;

import dev.syrelin.arcanebeam.ability.OwnershipMath;
import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.BeamSettings;
import dev.syrelin.arcanebeam.config.model.SoundChoice;
import dev.syrelin.arcanebeam.sound.AbilitySoundClassifier;
import dev.syrelin.arcanebeam.sound.ArcaneBeamSoundController;
import dev.syrelin.arcanebeam.util.ArcaneBeamIds;

import iskallia.vault.network.message.AbilityActivityMessage;
import iskallia.vault.network.message.AbilityKnownOnesMessage;
import iskallia.vault.network.message.ServerboundAbilityKeyMessage;
import iskallia.vault.skill.ability.effect.ArcaneAbility;
import iskallia.vault.skill.ability.effect.ArcanePrismAbility;
import iskallia.vault.skill.ability.effect.ArcaneRailAbility;
import iskallia.vault.skill.ability.effect.spi.core.Ability;
import iskallia.vault.skill.base.LearnableSkill;
import iskallia.vault.skill.base.Skill;
import iskallia.vault.skill.base.SpecializedSkill;
import iskallia.vault.skill.tree.AbilityTree;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.phys.Vec3;

final class LocalAbilityState {
	/**
	 * Handed to OwnershipMath.isUniqueNearest as the squared-distance limit and the ambiguity
	 * margin when deciding whether a cast sound is the local player's.
	 */
	private static final double SOUND_OWNER_DISTANCE_SQR = 1.0D;
	private static final double SOUND_OWNER_AMBIGUITY_MARGIN = 0.25D;
	/**
	 * A key press or quickselect opens Arcane particle suppression and sound replacement this many
	 * ticks ahead, so the window is open before activation is reported.
	 */
	private static final int LOCAL_ARCANE_PRE_ACTIVATE_TICKS = 20;
	private static final int LOCAL_RAIL_PRE_ACTIVATE_PARTICLE_TICKS = 20;
	/** Ticks after local deactivation during which the Arcane replacement window stays open. */
	private static final int LOCAL_ARCANE_POST_DEACTIVATE_IGNORE_TICKS = 8;

	/**
	 * Fed by recordLocalArcanePose and read by shouldSuppressArcaneParticle.
	 */
	private static final LocalArcaneParticleTracker localArcaneParticles = new LocalArcaneParticleTracker();
	private static final LocalPositionHistory localPositions = new LocalPositionHistory();
	/**
	 * The weak reference does not keep the level reachable, and the identity check in
	 * ensureClientContext detects a level switch.
	 */
	private static WeakReference<ClientLevel> trackedLevel = new WeakReference<>(null);
	private static UUID trackedLocalPlayerId;
	/**
	 * shouldSuppressAbilityCooldownSound treats Arcane as recent for 5 ticks after this stamp.
	 */
	private static long lastArcaneSeenGameTime = Long.MIN_VALUE;

	private static boolean localArcaneActive = false;
	private static boolean localArcaneSelected = false;
	private static boolean localRailSelected = false;
	/** Learned specialization of the Arcane group; see {@link ArcaneSpec}. */
	private static ArcaneSpec localArcaneGroupSpec =
		ArcaneSpec.UNKNOWN;
	/**
	 * Holds sound positions for every Vault cast sound heard, whatever its owner.
	 */
	private static final RemoteCastEvidence castEvidence = new RemoteCastEvidence();
	/**
	 * The three "armed until" deadlines are inclusive: a tick counts as armed while gameTime <=
	 * deadline, and Long.MIN_VALUE disarms.
	 */
	private static long localArcaneSoundArmedUntilGameTime = Long.MIN_VALUE;
	private static long localArcaneParticleArmedUntilGameTime = Long.MIN_VALUE;
	private static long localRailParticleArmedUntilGameTime = Long.MIN_VALUE;
	/**
	 * Start tick of the current active run, passed to putLocalBeam as the beam's start time.
	 */
	private static long localArcaneFirstSeenGameTime = Long.MIN_VALUE;
	/** Game time local Arcane was last deactivated. */
	private static long lastLocalArcaneDeactivateGameTime = Long.MIN_VALUE;
	private static long localRailFirstSeenGameTime = Long.MIN_VALUE;
	/**
	 * Inclusive end of the Rail latch. While gameTime is within it, tick keeps republishing the
	 * local Rail beam.
	 */
	private static long localRailLatchedUntilGameTime = Long.MIN_VALUE;

	private LocalAbilityState() {
	}

	/**
	 * Records one pose at partial tick 0 and one at partial tick 1. The tracker drops a pose that
	 * equals the last one, so if both come out equal, only one is kept.
	 */
	static void recordLocalArcanePose(Minecraft minecraft, long gameTime) {
		for (float partialTick : new float[]{0.0F, 1.0F}) {
			localArcaneParticles.record(gameTime, BeamTracer.serverBeamStart(minecraft.f_91074_, partialTick), minecraft.f_91074_.m_20252_(partialTick));
		}
	}

	/**
	 * A null level forgets everything, but only if something was tracked. When the level or the
	 * player changes, all beam state is cleared before the new level is tracked.
	 */
	static void ensureClientContext(Minecraft minecraft) {
		ClientLevel level = minecraft.f_91073_;
		if (level == null) {
			if (trackedLevel.get() != null || trackedLocalPlayerId != null) {
				ArcaneBeamManager.clearAllState(false);
				trackedLevel = new WeakReference<>(null);
				trackedLocalPlayerId = null;
			}
			return;
		}

		UUID playerId = minecraft.f_91074_ == null ? null : minecraft.f_91074_.m_142081_();
		// A null current or previously tracked id never counts as a change, so a missing player
		// cannot trigger a clear.
		boolean playerChanged = playerId != null
			&& trackedLocalPlayerId != null
			&& !playerId.equals(trackedLocalPlayerId);
		if (trackedLevel.get() != level || playerChanged) {
			// A new level with the same player keeps the selections (argument true). A different
			// player drops them.
			ArcaneBeamManager.clearAllState(!playerChanged);
			trackedLevel = new WeakReference<>(level);
		}
		// A null id never overwrites the tracked one.
		if (playerId != null) {
			trackedLocalPlayerId = playerId;
		}
	}

	/**
	 * Open only while Arcane replacement is enabled and either Arcane is active, a local Arcane
	 * beam exists, or deactivation happened within the last 8 ticks (inclusive).
	 */
	static boolean isLocalArcaneReplacementWindow() {
		return ArcaneBeamManager.replacementEnabled(BeamKind.ARCANE)
			&& (localArcaneActive
			|| ArcaneBeamManager.getLocalActiveBeam(BeamKind.ARCANE) != null
			|| isWithinRecentWindow(lastLocalArcaneDeactivateGameTime, LOCAL_ARCANE_POST_DEACTIVATE_IGNORE_TICKS));
	}

	static void syncLocalAbilityState(AbilityKnownOnesMessage message) {
		Minecraft minecraft = Minecraft.m_91087_();
		ensureClientContext(minecraft);
		if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || message == null || message.getTree() == null) {
			return;
		}

		// The single-element array lets the lambda OR in each ability's flag, because a captured
		// local must be effectively final.
		boolean[] active = {false};
		message.getTree().iterate(ArcaneAbility.class, ability -> active[0] |= ability.isActive());

		message.getTree().getSelectedAbility().ifPresentOrElse(ability -> {
			// The exact-class test means subclasses of ArcaneAbility never set this flag, while
			// Rail is matched with instanceof.
			localArcaneSelected = ability.getClass() == ArcaneAbility.class;
			localRailSelected = ability instanceof ArcaneRailAbility;
		}, () -> {
			localArcaneSelected = false;
			localRailSelected = false;
		});
		localArcaneGroupSpec = readArcaneGroupSpec(message.getTree());
		setLocalArcaneActive(active[0]);
	}

	/**
	 * Determines the learned Arcane specialization from the ability tree rather than from the
	 * selected ability.
	 */
	private static ArcaneSpec readArcaneGroupSpec(AbilityTree tree) {
		try {
			Skill group = tree.getForId(ArcaneBeamIds.ARCANE_ABILITY_ID).orElse(null);
			if (!(group instanceof SpecializedSkill specialized)) {
				return ArcaneSpec.UNKNOWN;
			}
			LearnableSkill chosen = specialized.getSpecialization();
			if (chosen == null) {
				return ArcaneSpec.UNKNOWN;
			}
			// The flags are in the order Rail, Prism, Arcane, the same order ArcaneSpec.of takes
			// them.
			boolean[] found = new boolean[3];
			chosen.iterate(ArcaneRailAbility.class, a -> found[0] = true);
			chosen.iterate(ArcanePrismAbility.class, a -> found[1] = true);
			chosen.iterate(ArcaneAbility.class, a -> found[2] = true);
			return ArcaneSpec.of(found[0], found[1], found[2]);
		} catch (RuntimeException error) {
			// Fail-safe: an unreadable tree must never break sound/particle handling.
			return ArcaneSpec.UNKNOWN;
		}
	}

	/** True only when the learned Arcane specialization resolves to the Prism beam, whatever the cast key. */
	static boolean isLocalPrismSelected() {
		return localArcaneGroupSpec == ArcaneSpec.PRISM;
	}

	/**
	 * Only KeyDown arms anything. Arming of Arcane particles and sounds depends on the selection
	 * flags, and the sound is armed only when a non-default sound is configured.
	 */
	static void observeLocalAbilityKey(ServerboundAbilityKeyMessage.Opcode opcode) {
		if (opcode != ServerboundAbilityKeyMessage.Opcode.KeyDown) {
			return;
		}

		Minecraft minecraft = Minecraft.m_91087_();
		ensureClientContext(minecraft);
		if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
			return;
		}

		if (localArcaneSelected && ArcaneBeamManager.replacementEnabled(BeamKind.ARCANE)) {
			localArcaneParticleArmedUntilGameTime = minecraft.f_91073_.m_46467_() + LOCAL_ARCANE_PRE_ACTIVATE_TICKS;
			recordLocalArcanePose(minecraft, minecraft.f_91073_.m_46467_());
		}
		if (localArcaneSelected && ArcaneBeamManager.replacementEnabled(BeamKind.ARCANE) && soundChoice(ArcaneBeamConfig.INSTANCE.arcane.sound) != SoundChoice.DEFAULT) {
			localArcaneSoundArmedUntilGameTime = minecraft.f_91073_.m_46467_() + LOCAL_ARCANE_PRE_ACTIVATE_TICKS;
		}
		if (localRailSelected && ArcaneBeamManager.replacementEnabled(BeamKind.RAIL)) {
			localRailParticleArmedUntilGameTime = minecraft.f_91073_.m_46467_() + LOCAL_RAIL_PRE_ACTIVATE_PARTICLE_TICKS;
		}
	}

	/**
	 * Observes a quick-cast of the "Arcane" group and arms the Arcane and Rail replacements
	 * according to the learned specialization.
	 */
	static void observeLocalQuickselect(String abilityId) {
		// Case-insensitive match, so any casing of the group id is accepted.
		if (abilityId == null || !abilityId.equalsIgnoreCase(ArcaneBeamIds.ARCANE_ABILITY_ID)) {
			return;
		}

		Minecraft minecraft = Minecraft.m_91087_();
		ensureClientContext(minecraft);
		if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
			return;
		}

		long gameTime = minecraft.f_91073_.m_46467_();
		// Unlike the key-down path, which Arcane parts arm is decided by the learned
		// specialization, not by the selected ability.
		ArcaneSpec spec = localArcaneGroupSpec;
		if (spec.armsArcaneOnQuickselect() && ArcaneBeamManager.replacementEnabled(BeamKind.ARCANE)) {
			localArcaneParticleArmedUntilGameTime = gameTime + LOCAL_ARCANE_PRE_ACTIVATE_TICKS;
			recordLocalArcanePose(minecraft, gameTime);
			if (soundChoice(ArcaneBeamConfig.INSTANCE.arcane.sound) != SoundChoice.DEFAULT) {
				localArcaneSoundArmedUntilGameTime = gameTime + LOCAL_ARCANE_PRE_ACTIVATE_TICKS;
			}
		}
		if (spec.armsRailOnQuickselect() && ArcaneBeamManager.replacementEnabled(BeamKind.RAIL)) {
			localRailParticleArmedUntilGameTime = gameTime + LOCAL_RAIL_PRE_ACTIVATE_PARTICLE_TICKS;
		}
	}

	static void syncLocalAbilityActivity(AbilityActivityMessage message) {
		// Only base Arcane ids flip the active state. Any other activity flag is ignored.
		if (message == null || !isBaseArcaneAbility(message.getAbility())) {
			return;
		}

		if (message.getActiveFlag() == Ability.ActivityFlag.ACTIVATE_ABILITY) {
			setLocalArcaneActive(true);
		} else if (message.getActiveFlag() == Ability.ActivityFlag.DEACTIVATE_ABILITY) {
			setLocalArcaneActive(false);
		}
	}

	/**
	 * On activation, the first-seen tick survives repeated activations while already active. For
	 * example, activation at tick 100 and again at 105 keeps the beam start at 100. Activation
	 * also clears the post-deactivation stamp, and it disarms the pre-activation particle deadline
	 * because the confirmed window takes over. On deactivation, the code acts only if something is
	 * active. It stamps the time, which opens the 8-tick replacement window.
	 */
	static void setLocalArcaneActive(boolean active) {
		Minecraft minecraft = Minecraft.m_91087_();
		ensureClientContext(minecraft);
		if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
			return;
		}

		long gameTime = minecraft.f_91073_.m_46467_();
		if (active) {
			if (!localArcaneActive || localArcaneFirstSeenGameTime == Long.MIN_VALUE) {
				localArcaneFirstSeenGameTime = gameTime;
			}
			localArcaneActive = true;
			lastLocalArcaneDeactivateGameTime = Long.MIN_VALUE;
			lastArcaneSeenGameTime = gameTime;
			if (ArcaneBeamManager.replacementEnabled(BeamKind.ARCANE)) {
				localArcaneParticleArmedUntilGameTime = Long.MIN_VALUE;
				recordLocalArcanePose(minecraft, gameTime);
				ArcaneBeamManager.putLocalBeam(BeamKind.ARCANE, localArcaneFirstSeenGameTime, gameTime);
			} else {
				ArcaneBeamManager.removeLocalBeam(BeamKind.ARCANE);
			}
		} else if (localArcaneActive || ArcaneBeamManager.getLocalActiveBeam(BeamKind.ARCANE) != null) {
			localArcaneParticleArmedUntilGameTime = Long.MIN_VALUE;
			localArcaneActive = false;
			localArcaneFirstSeenGameTime = Long.MIN_VALUE;
			lastLocalArcaneDeactivateGameTime = gameTime;
			ArcaneBeamManager.removeLocalBeam(BeamKind.ARCANE);
		}
	}

	/**
	 * Case-insensitive substring test: "arcane" passes, while "ArcaneRail" fails because its
	 * lowercase form contains "rail".
	 */
	static boolean isBaseArcaneAbility(String abilityId) {
		if (abilityId == null) {
			return false;
		}
		String normalized = abilityId.toLowerCase(Locale.ROOT);
		return normalized.contains("arcane") && !normalized.contains("rail") && !normalized.contains("prism");
	}

	private static void recordCastEvidence(BeamKind kind, SoundInstance sound) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null) {
			return;
		}
		// The evidence position is the sound's own coordinates.
		castEvidence.record(kind, new Vec3(sound.m_7772_(), sound.m_7780_(), sound.m_7778_()), minecraft.f_91073_.m_46467_());
	}

	/**
	 * True when a recent cast sound of {@code kind} has been recorded near {@code playerPosition}.
	 */
	static boolean hasCastEvidence(BeamKind kind, Vec3 playerPosition, long gameTime) {
		return castEvidence.hasEvidence(kind, playerPosition, gameTime);
	}

	static boolean handleArcaneCastSound(SoundInstance sound) {
		// Evidence is recorded before any filter, so other players' sounds and disabled
		// replacement still count.
		if (AbilitySoundClassifier.isVaultArcaneSound(sound)) {
			recordCastEvidence(BeamKind.ARCANE, sound);
		}
		if (!ArcaneBeamManager.replacementEnabled(BeamKind.ARCANE)
			|| soundChoice(ArcaneBeamConfig.INSTANCE.arcane.sound) == SoundChoice.DEFAULT
			|| !AbilitySoundClassifier.isVaultArcaneSound(sound)
			|| !isLocalSoundOwner(sound)) {
			return false;
		}

		Minecraft minecraft = Minecraft.m_91087_();
		// Replaces the sound only if the sound controller allows it and either the replacement
		// window is open or the key-press sound deadline has not passed.
		return ArcaneBeamSoundController.canPlayArcaneSelection(minecraft)
			&& (isLocalArcaneReplacementWindow()
			|| minecraft.f_91073_ != null
			&& minecraft.f_91073_.m_46467_() <= localArcaneSoundArmedUntilGameTime);
	}

	static boolean handleRailCastSound(SoundInstance sound) {
		if (AbilitySoundClassifier.isVaultRailSound(sound)) {
			recordCastEvidence(BeamKind.RAIL, sound);
		}
		if (!ArcaneBeamManager.replacementEnabled(BeamKind.RAIL)
			|| !AbilitySoundClassifier.isVaultRailSound(sound)
			|| !isLocalSoundOwner(sound)
			|| !ArcaneBeamSoundController.canPlayRailSelection(Minecraft.m_91087_())) {
			return false;
		}

		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
			return false;
		}

		// An owned Rail sound latches the local beam even when the configured sound is DEFAULT.
		// The return value only decides whether the sound is swapped.
		latchLocalRail(minecraft.f_91073_.m_46467_());
		return soundChoice(ArcaneBeamConfig.INSTANCE.rail.sound) != SoundChoice.DEFAULT;
	}

	/**
	 * Index 0 holds the squared distance from the sound to the local player's nearest recent
	 * position. The following entries hold each other player's current squared distance.
	 * Arrays.copyOf trims the unused slot that is left when the local player appears in the player
	 * list and is skipped.
	 */
	static boolean isLocalSoundOwner(SoundInstance sound) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
			return false;
		}

		Vec3 soundPosition = new Vec3(sound.m_7772_(), sound.m_7780_(), sound.m_7778_());
		UUID localId = minecraft.f_91074_.m_142081_();
		double[] distances = new double[minecraft.f_91073_.m_6907_().size() + 1];
		int count = 0;
		distances[count++] = localPositions.nearestDistanceSqr(minecraft.f_91074_.m_20182_(), soundPosition, minecraft.f_91073_.m_46467_());

		for (AbstractClientPlayer player : minecraft.f_91073_.m_6907_()) {
			if (!player.m_142081_().equals(localId) && count < distances.length) {
				distances[count++] = player.m_20182_().m_82557_(soundPosition);
			}
		}

		return OwnershipMath.isUniqueNearest(
			Arrays.copyOf(distances, count),
			0,
			SOUND_OWNER_DISTANCE_SQR,
			SOUND_OWNER_AMBIGUITY_MARGIN
		);
	}

	static void latchLocalRail(long gameTime) {
		if (!ArcaneBeamManager.replacementEnabled(BeamKind.RAIL)) {
			return;
		}

		BeamSettings settings = BeamKind.RAIL.settings();
		// The latch lasts the longer of lifetime and fade-out, with a minimum of 2 ticks. For
		// example, lifetime 10 and fade-out 15 give a latch until gameTime + 15.
		long latchTicks = Math.max(Math.max(settings.lifetimeTicks, settings.fadeOutTicks), 2);
		// The start tick resets only after the previous latch has expired, so recasts inside the
		// latch extend the same beam.
		if (gameTime > localRailLatchedUntilGameTime) {
			localRailFirstSeenGameTime = gameTime;
		}
		localRailLatchedUntilGameTime = gameTime + latchTicks;
		ArcaneBeamManager.putLocalBeam(BeamKind.RAIL, localRailFirstSeenGameTime, gameTime);
	}

	static boolean shouldSuppressAbilityCooldownSound() {
		return ArcaneBeamManager.replacementEnabled(BeamKind.ARCANE) && isWithinRecentWindow(lastArcaneSeenGameTime, 5L);
	}

	/**
	 * Inclusive on both ends, and a stamp in the future fails. For an unset stamp and gameTime >=
	 * 0, gameTime - Long.MIN_VALUE wraps to a negative value, so the check returns false.
	 */
	static boolean isWithinRecentWindow(long lastSeenGameTime, long windowTicks) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null) {
			return false;
		}

		long gameTime = minecraft.f_91073_.m_46467_();
		return gameTime - lastSeenGameTime >= 0 && gameTime - lastSeenGameTime <= windowTicks;
	}

	static SoundChoice soundChoice(String id) {
		SoundChoice choice = SoundChoice.fromId(id);
		// An id that maps to no choice falls back to DEFAULT.
		return choice == null ? SoundChoice.DEFAULT : choice;
	}

	static boolean isLocalRailLatched(long gameTime) {
		return gameTime <= localRailLatchedUntilGameTime;
	}

	/**
	 * Suppression needs Arcane replacement enabled, plus either the confirmed window or an
	 * unexpired particle deadline. The tracker then matches the particle by owner or by path.
	 */
	static boolean shouldSuppressArcaneParticle(UUID localPlayerId, UUID ownerId, long gameTime, Vec3 particlePosition) {
		return localArcaneParticles.shouldSuppress(
			ArcaneBeamManager.replacementEnabled(BeamKind.ARCANE) && LocalArcaneParticleTracker.suppressionWindowOpen(
				isLocalArcaneReplacementWindow(),
				gameTime,
				localArcaneParticleArmedUntilGameTime
			),
			localPlayerId,
			ownerId,
			gameTime,
			particlePosition
		);
	}

	static boolean isRailParticleArmedOrLatched(long gameTime) {
		return gameTime <= localRailParticleArmedUntilGameTime || isLocalRailLatched(gameTime);
	}

	/**
	 * A matching Rail particle uses up the pre-activation arming and turns it into a latch.
	 */
	static void acquireRailFromParticle(long gameTime) {
		localRailParticleArmedUntilGameTime = Long.MIN_VALUE;
		latchLocalRail(gameTime);
	}

	static void tick(Minecraft minecraft, long gameTime) {
		// Dereferences the player without a check, so the caller must ensure a player exists.
		localPositions.record(gameTime, minecraft.f_91074_.m_20182_());
		if (ArcaneBeamManager.replacementEnabled(BeamKind.ARCANE) && (
			localArcaneActive || gameTime <= localArcaneParticleArmedUntilGameTime
		)) {
			recordLocalArcanePose(minecraft, gameTime);
		}
		// When resource-pack particles render Arcane, the local Arcane beam is removed every tick,
		// even while Arcane is active.
		if (ArcaneBeamManager.usesResourcePackParticles(BeamKind.ARCANE, BeamKind.ARCANE.settings())) {
			ArcaneBeamManager.removeLocalBeam(BeamKind.ARCANE);
		} else if (localArcaneActive && ArcaneBeamManager.replacementEnabled(BeamKind.ARCANE)) {
			if (localArcaneFirstSeenGameTime == Long.MIN_VALUE) {
				localArcaneFirstSeenGameTime = gameTime;
			}
			ArcaneBeamManager.putLocalBeam(BeamKind.ARCANE, localArcaneFirstSeenGameTime, gameTime);
			lastArcaneSeenGameTime = gameTime;
		}

		if (isLocalRailLatched(gameTime)) {
			if (localRailFirstSeenGameTime == Long.MIN_VALUE) {
				localRailFirstSeenGameTime = gameTime;
			}
			ArcaneBeamManager.putLocalBeam(BeamKind.RAIL, localRailFirstSeenGameTime, gameTime);
		}
	}

	static void resetReplacement(BeamKind kind) {
		// Any kind other than ARCANE resets the Rail fields.
		if (kind == BeamKind.ARCANE) {
			localArcaneParticles.clear();
			localArcaneParticleArmedUntilGameTime = Long.MIN_VALUE;
			localArcaneFirstSeenGameTime = Long.MIN_VALUE;
			lastLocalArcaneDeactivateGameTime = Long.MIN_VALUE;
			lastArcaneSeenGameTime = Long.MIN_VALUE;
		} else {
			localRailFirstSeenGameTime = Long.MIN_VALUE;
			localRailLatchedUntilGameTime = Long.MIN_VALUE;
			localRailParticleArmedUntilGameTime = Long.MIN_VALUE;
		}
	}

	static void reset(boolean keepSelections) {
		localArcaneParticles.clear();
		localPositions.clear();
		localArcaneParticleArmedUntilGameTime = Long.MIN_VALUE;
		localArcaneActive = false;
		castEvidence.clear();
		// keepSelections preserves the selection flags and the learned specialization. Every
		// timer, history and evidence store is cleared either way.
		if (!keepSelections) {
			localArcaneSelected = false;
			localRailSelected = false;
			localArcaneGroupSpec =
				ArcaneSpec.UNKNOWN;
		}
		localArcaneSoundArmedUntilGameTime = Long.MIN_VALUE;
		localRailParticleArmedUntilGameTime = Long.MIN_VALUE;
		localArcaneFirstSeenGameTime = Long.MIN_VALUE;
		lastLocalArcaneDeactivateGameTime = Long.MIN_VALUE;
		localRailFirstSeenGameTime = Long.MIN_VALUE;
		localRailLatchedUntilGameTime = Long.MIN_VALUE;
		lastArcaneSeenGameTime = Long.MIN_VALUE;
	}
}
