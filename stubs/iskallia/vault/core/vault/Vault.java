// Stand-in for Vault Hunters' iskallia.vault.core.vault.Vault, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.core.vault;

import iskallia.vault.core.data.DataObject;
import iskallia.vault.core.vault.stat.StatsCollector;

import java.util.UUID;

public class Vault extends DataObject<Vault> {
    public static final FieldKey<UUID> ID = new FieldKey<>("id");
    public static final FieldKey<WorldManager> WORLD = new FieldKey<>("world");
    public static final FieldKey<StatsCollector> STATS = new FieldKey<>("stats");
}
