/*
 * Keeps a deque of recent firing poses, each a start point and a unit direction, and tests whether
 * a particle lies close to one of those rays. Poses are kept in time order. expire runs before
 * every record and query, so stale poses never match, and a game time earlier than the newest pose
 * wipes the history.
 */
package dev.syrelin.arcanebeam.beam;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/**
 * Tracks recent local Arcane firing poses to decide whether a Vault arcane particle belongs to
 * the local player. Suppression requires an owner match or a close path match. Bounded: poses
 * older than 20 ticks are dropped and at most 64 are kept.
 */
final class LocalArcaneParticleTracker {
	private static final long HISTORY_TICKS = 20L;
	private static final int MAX_POSES = 64;
	/**
	 * A particle can lie up to this far along the ray, or 0.5 behind its start.
	 */
	private static final double MAX_RANGE = 65.0D;
	/**
	 * 0.36 is 0.6 squared, so a particle must lie within 0.6 blocks of the ray.
	 */
	private static final double RADIUS_SQUARED = 0.36D;

	private final Deque<FiringPose> poses = new ArrayDeque<>();

	void record(long gameTime, Vec3 startPos, Vec3 direction) {
		expire(gameTime);
		// Rejects non-finite vectors and any direction shorter than 0.001 (squared length below
		// 1e-6), which cannot be normalized meaningfully.
		if (!finite(startPos) || !finite(direction) || direction.m_82556_() < 1.0E-6D) {
			return;
		}

		Vec3 normalizedDirection = direction.m_82541_();
		FiringPose latest = this.poses.peekLast();
		if (latest != null
			&& latest.gameTime == gameTime
			&& latest.startPos.equals(startPos)
			&& latest.direction.equals(normalizedDirection)) {
			return;
		}

		this.poses.addLast(new FiringPose(gameTime, startPos, normalizedDirection));
		// When the cap is exceeded, the oldest poses go first.
		while (this.poses.size() > MAX_POSES) {
			this.poses.removeFirst();
		}
	}

	boolean shouldSuppress(
		boolean replacementWindow,
		UUID localPlayerId,
		UUID inferredOwnerId,
		long gameTime,
		Vec3 particlePosition
	) {
		// Expiry runs even when the window is closed, which keeps the history bounded in time.
		expire(gameTime);

		if (!replacementWindow) {
			return false;
		}
		// A known local owner wins at once. A null owner falls back to the geometric test.
		if (inferredOwnerId != null && inferredOwnerId.equals(localPlayerId)) {
			return true;
		}
		return matchesRecentPath(particlePosition);
	}

	void clear() {
		this.poses.clear();
	}

	static boolean suppressionWindowOpen(
		boolean confirmedWindow,
		long gameTime,
		long armedUntilGameTime
	) {
		return confirmedWindow || gameTime <= armedUntilGameTime;
	}

	private boolean matchesRecentPath(Vec3 particlePosition) {
		for (FiringPose pose : this.poses) {
			Vec3 offset = particlePosition.m_82546_(pose.startPos);
			// The dot product with the unit direction gives the distance along the ray. For
			// example, start (0,0,0), direction (1,0,0) and particle (10,0.5,0) give along = 10,
			// closest point (10,0,0) and squared distance 0.25 <= 0.36, so it matches. At
			// (10,0.7,0) the squared distance is 0.49, so it does not.
			double along = offset.m_82526_(pose.direction);
			if (along < -0.5D || along > MAX_RANGE) {
				continue;
			}

			Vec3 closest = pose.startPos.m_82549_(pose.direction.m_82490_(along));
			if (closest.m_82557_(particlePosition) <= RADIUS_SQUARED) {
				return true;
			}
		}

		return false;
	}

	private void expire(long gameTime) {
		if (!this.poses.isEmpty() && gameTime < this.poses.peekLast().gameTime) {
			clear();
		}

		// A pose stamped 100 survives at tick 120 (difference 20) and is dropped at tick 121.
		while (!this.poses.isEmpty() && gameTime - this.poses.peekFirst().gameTime > HISTORY_TICKS) {
			this.poses.removeFirst();
		}
	}

	private static boolean finite(Vec3 vector) {
		return Double.isFinite(vector.f_82479_)
			&& Double.isFinite(vector.f_82480_)
			&& Double.isFinite(vector.f_82481_);
	}

	private record FiringPose(long gameTime, Vec3 startPos, Vec3 direction) {
	}
}
