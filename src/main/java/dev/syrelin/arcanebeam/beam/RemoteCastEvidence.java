/*
 * Keeps a short, time-ordered queue of recent cast-sound records and answers whether a sound of a
 * given beam kind was heard near a player recently. Both record and hasEvidence first call expire,
 * which drops stale records and assumes records arrive in non-decreasing game time. A match needs
 * the same kind, an age inside that kind's window, a horizontal offset within 2.5 blocks and a
 * vertical offset within 3.
 */
package dev.syrelin.arcanebeam.beam;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.phys.Vec3;

/** Bounded client-side record of recent remote cast sounds, matched by beam kind and proximity to a player. */
final class RemoteCastEvidence
{
    private static final int MAX_RECORDS = 32;
    /**
     * Squared radius (6.25), so the horizontal test needs no square root.
     */
    private static final double MAX_HORIZONTAL_DISTANCE_SQR = 2.5 * 2.5;
    private static final double MAX_VERTICAL_DISTANCE = 3.0;
    static final long ARCANE_EVIDENCE_TICKS = 30L;
    static final long RAIL_EVIDENCE_TICKS = 12L;

    private final Deque<Record> records = new ArrayDeque<>();

    void record(BeamKind kind, Vec3 soundPosition, long gameTime)
    {
        expire(gameTime);
        // Appending at the tail keeps the deque ordered by time, which expire relies on when it
        // trims only from the head.
        this.records.addLast(new Record(kind, soundPosition, gameTime));
        while (this.records.size() > MAX_RECORDS)
        {
            this.records.removeFirst();
        }
    }

    boolean hasEvidence(BeamKind kind, Vec3 playerPosition, long gameTime)
    {
        expire(gameTime);
        // Rail uses 12 ticks and every other kind uses 30; a rail record at tick 100 queried at
        // tick 115 is 15 old and skipped, though still stored.
        long window = kind == BeamKind.RAIL ? RAIL_EVIDENCE_TICKS : ARCANE_EVIDENCE_TICKS;
        for (Record record : this.records)
        {
            // The age test is inclusive: an arcane record at tick 100 still counts at tick 130
            // (age 30, not above 30).
            if (record.kind != kind || gameTime - record.gameTime > window)
            {
                continue;
            }

            // The horizontal test uses the first and third components; the vertical test below
            // uses the second.
            double dx = record.position.f_82479_ - playerPosition.f_82479_;
            double dz = record.position.f_82481_ - playerPosition.f_82481_;
            if (dx * dx + dz * dz > MAX_HORIZONTAL_DISTANCE_SQR)
            {
                continue;
            }
            if (Math.abs(record.position.f_82480_ - playerPosition.f_82480_) <= MAX_VERTICAL_DISTANCE)
            {
                return true;
            }
        }
        return false;
    }

    void clear()
    {
        this.records.clear();
    }

    private void expire(long gameTime)
    {
        // A reverted game clock invalidates the stored timestamps rather than indexing them into the past.
        if (!this.records.isEmpty() && gameTime < this.records.peekLast().gameTime)
        {
            this.records.clear();
        }
        // Expiry always uses the longer arcane window, so shorter rail records stay stored up to
        // 30 ticks and are filtered by hasEvidence instead.
        while (!this.records.isEmpty() && gameTime - this.records.peekFirst().gameTime > ARCANE_EVIDENCE_TICKS)
        {
            this.records.removeFirst();
        }
    }

    private record Record(BeamKind kind, Vec3 position, long gameTime)
    {
    }
}
