// Stand-in for Vault Hunters' iskallia.vault.core.vault.stat.StatsCollector, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.core.vault.stat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The vault's stats, one StatCollector per player. */
public class StatsCollector {
    private final Map<UUID, StatCollector> map = new HashMap<>();

    public Map<UUID, StatCollector> getMap() {
        return map;
    }

    public StatCollector get(UUID player) {
        return map.get(player);
    }
}
