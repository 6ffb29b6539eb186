/*
 * Forwards five map-rendering stages to DungeonGlobeMapRooms: frame start with its surface and
 * vault, rooms start, a single room, rooms end and frame end. Unlike the other hook classes, none
 * of these checks a Features flag. Each catches RuntimeException or LinkageError and hands it to
 * DungeonGlobeMapRooms.fail, tagged with the stage name, so the exception stops at the hook.
 */
package dev.syrelin.arcanebeam.hook;

import dev.syrelin.arcanebeam.map.DungeonGlobeMapRooms;

import iskallia.vault.client.map.VaultMapData;
import iskallia.vault.core.vault.Vault;

public final class MapHooks {

    private MapHooks() {}

    @SuppressWarnings("unused")
    public static void beginFrame(DungeonGlobeMapRooms.Surface surface, Vault vault) {
        try { DungeonGlobeMapRooms.beginFrame(surface, vault); }
        catch (RuntimeException | LinkageError error) {
            DungeonGlobeMapRooms.fail("beginFrame", error);
        }
    }

    @SuppressWarnings("unused")
    public static void beginRooms() {
        try { DungeonGlobeMapRooms.beginRooms(); }
        catch (RuntimeException | LinkageError error) {
            DungeonGlobeMapRooms.fail("beginRooms", error);
        }
    }

    @SuppressWarnings("unused")
    public static void applyRoom(VaultMapData.Room room) {
        // One room is passed per call. A failure for that room is reported under "applyRoom" and
        // does not stop later calls.
        try { DungeonGlobeMapRooms.applyRoom(room); }
        catch (RuntimeException | LinkageError error) {
            DungeonGlobeMapRooms.fail("applyRoom", error);
        }
    }

    @SuppressWarnings("unused")
    public static void endRooms() {
        try { DungeonGlobeMapRooms.endRooms(); }
        catch (RuntimeException | LinkageError error) {
            DungeonGlobeMapRooms.fail("endRooms", error);
        }
    }

    @SuppressWarnings("unused")
    public static void endFrame() {
        try { DungeonGlobeMapRooms.endFrame(); }
        catch (RuntimeException | LinkageError error) {
            DungeonGlobeMapRooms.fail("endFrame", error);
        }
    }
}
