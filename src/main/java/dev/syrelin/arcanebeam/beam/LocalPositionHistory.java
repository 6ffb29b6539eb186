package dev.syrelin.arcanebeam.beam;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.phys.Vec3;

/** Short rolling history of recent local player positions, keyed by game time. */
final class LocalPositionHistory
{
    /**
     * Entries more than this many ticks older than the current time are dropped. At time 100, an
     * entry from tick 90 stays and one from tick 89 goes.
     */
    static final long HISTORY_TICKS = 10L;

    private static final int MAX_ENTRIES = 32;

    private final Deque<Entry> entries = new ArrayDeque<>();

    void record(long gameTime, Vec3 pos)
    {
        expire(gameTime);
        // Expiry runs before this check, so a rejected position still ages out old entries.
        if (pos == null || !Double.isFinite(pos.f_82479_) || !Double.isFinite(pos.f_82480_) || !Double.isFinite(pos.f_82481_))
        {
            return;
        }

        // Keep at most one entry per game tick; a later position for the same tick replaces the earlier one.
        Entry last = entries.peekLast();
        if (last != null && last.gameTime == gameTime)
        {
            entries.removeLast();
        }
        entries.addLast(new Entry(gameTime, pos));
        // The one-per-tick rule plus this cap bounds memory even if expiry never runs.
        while (entries.size() > MAX_ENTRIES)
        {
            entries.removeFirst();
        }
    }

    /** Min squared distance between {@code point} and the current local position plus recent history. */
    double nearestDistanceSqr(Vec3 current, Vec3 point, long gameTime)
    {
        expire(gameTime);
        // With no current position and an empty history, the result is Double.MAX_VALUE.
        double best = current == null ? Double.MAX_VALUE : current.m_82557_(point);
        for (Entry entry : this.entries)
        {
            best = Math.min(best, entry.position.m_82557_(point));
        }
        return best;
    }

    void clear()
    {
        this.entries.clear();
    }

    private void expire(long gameTime)
    {
        // A reverted game clock invalidates stored timestamps rather than indexing them into the past.
        if (!this.entries.isEmpty() && gameTime < this.entries.peekLast().gameTime)
        {
            this.entries.clear();
        }
        while (!this.entries.isEmpty() && gameTime - this.entries.peekFirst().gameTime > HISTORY_TICKS)
        {
            this.entries.removeFirst();
        }
    }

    private record Entry(long gameTime, Vec3 position)
    {
    }
}
