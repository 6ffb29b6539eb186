// Stand-in for Vault Hunters' iskallia.vault.core.vault.stat.DetailedRoomStat, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.core.vault.stat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

/** The rooms a player discovered, by region position (region x, 0, region z). */
public class DetailedRoomStat {
    private final Map<BlockPos, DetailedRoomEntry> entries = new HashMap<>();

    public DetailedRoomEntry get(BlockPos region) {
        return entries.get(region);
    }

    public void put(BlockPos region, DetailedRoomEntry entry) {
        entries.put(region, entry);
    }
}
