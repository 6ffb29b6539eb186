// Stand-in for Vault Hunters' iskallia.vault.core.vault.stat.StatCollector, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.core.vault.stat;

/** One player's stats in a vault. */
public class StatCollector {
    private final DetailedRoomStat detailedRoomsDiscovered = new DetailedRoomStat();

    public DetailedRoomStat getDetailedRoomsDiscovered() {
        return detailedRoomsDiscovered;
    }
}
