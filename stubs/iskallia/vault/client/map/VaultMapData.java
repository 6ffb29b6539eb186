// Stand-in for Vault Hunters' iskallia.vault.client.map.VaultMapData, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.client.map;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** The client's map of a vault: the rooms and tunnels it knows, filled by a test or run. */
public class VaultMapData {
    public final List<Room> rooms = new ArrayList<>();
    public final List<Tunnel> tunnels = new ArrayList<>();

    public List<Room> getRooms() {
        return rooms;
    }

    public List<Tunnel> getTunnels() {
        return tunnels;
    }

    /** A room at grid cell (x, z) built from the template roomId. */
    public static class Room {
        public final int x;
        public final int z;
        private final ResourceLocation roomId;

        public Room(ResourceLocation roomId, int x, int z) {
            this.roomId = roomId;
            this.x = x;
            this.z = z;
        }

        public ResourceLocation getRoomId() {
            return roomId;
        }
    }

    /** A tunnel between two rooms. */
    public static class Tunnel {
        public final Room from;
        public final Room to;

        public Tunnel(Room from, Room to) {
            this.from = from;
            this.to = to;
        }
    }
}
