/*
 * Tests the labyrinth route in three ways: drawing a route in a built vault room, the step rules
 * of the walk graph, and finding the entrance under room rotation. enterVault sets up an active
 * vault whose stats say the player found the room of region (0, 0) with a variant's template, on a
 * 47 by 47 grid. fill places blocks in room coordinates raised by y 9. The route test drives chunk
 * loading, block changes and player moves through ticks and reads the drawn route as world
 * positions. The other two build a WalkGraph straight from flat block-code arrays indexed (y *
 * depth + z) * width + x.
 */
package dev.syrelin.arcanebeam.labyrinth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.example.StandInHost;
import dev.syrelin.arcanebeam.hook.LabyrinthHooks;

import iskallia.vault.core.vault.ClientVaults;
import iskallia.vault.core.vault.Vault;
import iskallia.vault.core.vault.WorldManager;
import iskallia.vault.core.vault.stat.DetailedRoomEntry;
import iskallia.vault.core.vault.stat.StatCollector;
import iskallia.vault.core.vault.stat.StatsCollector;
import iskallia.vault.core.world.generator.GridGenerator;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LabyrinthTest {
    /**
     * solid gives each state the full-block collision shape.
     */
    private static final BlockState STONE = solid(new Block(new ResourceLocation("minecraft", "stone")));
    private static final BlockState STAIRS = solid(new StairBlock(new ResourceLocation("minecraft", "oak_stairs")));

    @AfterEach
    void leaveVault() {
        // Both are shared static state, so they are reset even after a failed test.
        ArcaneBeamConfig.INSTANCE.labyrinth.enabled = false;
        ClientVaults.active = null;
    }

    @Test
    void routeRunsDownTheHallToTheExitAndAroundANewWall() {
        LocalPlayer player = StandInHost.enterLevel(23.5D, 10.0D, 20.5D);
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        ArcaneBeamConfig.INSTANCE.labyrinth.enabled = true;
        enterVault(player, LabyrinthVariant.WOLDS);
        fill(level, 22, 0, 1, 24, 0, 20, STONE);   // hall from the player to the exit gate at (23, 1)
        fill(level, 25, 0, 18, 34, 0, 20, STONE);  // hall east
        fill(level, 32, 0, 1, 34, 0, 17, STONE);   // hall north, with a raised part between two stairs
        // The raised part lies one block up from z 8 to 12, and the stair rows at z 7 and 13 lead
        // onto it.
        fill(level, 32, 1, 8, 34, 1, 12, STONE);
        fill(level, 32, 1, 7, 34, 1, 7, STAIRS);
        fill(level, 32, 1, 13, 34, 1, 13, STAIRS);
        fill(level, 25, 0, 1, 31, 0, 3, STONE);    // hall back west to the exit

        level.unloadedChunks.add(List.of(1, 0));   // the hall's chunk reaches the client after the room was sampled
        level.unloadedChunks.add(List.of(1, 1));   // the player's chunk arrives while the room is being read
        StandInHost.tick(1);
        // After the first tick chunk (1, 1) is available, while (1, 0) is still missing.
        level.unloadedChunks.remove(List.of(1, 1));
        StandInHost.tick(4);
        // With the hall's chunk still missing, no route is drawn.
        assertTrue(drawn(player).isEmpty());
        // Once every chunk is loaded, 30 ticks are enough for the route to be drawn.
        level.unloadedChunks.clear();
        StandInHost.tick(30);
        List<double[]> straight = drawn(player);
        assertFalse(straight.isEmpty());
        // The straight route keeps to x 23.5, the player's column, and reaches z below 1.6, by the
        // exit gate at z 1.
        assertTrue(straight.stream().allMatch(p -> Math.abs(p[0] - 23.5D) < 0.1D));
        assertTrue(straight.stream().anyMatch(p -> p[2] < 1.6D));

        // Builds a wall 3 wide and 2 high at room z 10 across the hall from x 22 to 24, and passes
        // each change to blockChanged with the old and new state.
        for (int y = 1; y <= 2; y++) {
            for (int x = 22; x <= 24; x++) {
                BlockPos pos = new BlockPos(x, 9 + y, 10);
                BlockState old = level.m_8055_(pos);
                level.setBlock(pos, STONE);
                LabyrinthHooks.blockChanged(pos, old, STONE);
            }
        }
        StandInHost.tick(1);
        // One tick after the wall, the route still has the same number of points; the detour shows
        // up only after the longer wait.
        assertEquals(straight.size(), drawn(player).size());
        StandInHost.tick(30);
        List<double[]> around = drawn(player);
        // Over the raised part of the east hall: surface 11 plus the elevation.
        assertTrue(around.stream().anyMatch(p -> p[0] > 32.0D && p[1] > 12.0D));
        // The detour still ends by the exit, with x below 24 and z below 1.6.
        assertTrue(around.stream().anyMatch(p -> p[0] < 24.0D && p[2] < 1.6D));

        // With x -5 the player is outside region (0, 0), which spans x 0 to 46, and the route
        // disappears within one tick.
        player.m_6034_(-5.0D, 10.0D, 20.5D);
        StandInHost.tick(1);
        assertTrue(drawn(player).isEmpty());
    }

    @Test
    void stepsJoinHalfBlocksAndStairsAndLaddersClimb() {
        // 5 * 5 * 6 entries, indexed by set as (y * 5 + z) * 5 + x.
        int[] codes = new int[5 * 5 * 6];
        set(codes, 0, 0, 0, BlockCode.fullBlock());          // floor, surface 1
        set(codes, 1, 1, 0, BlockCode.solid(0, 8));          // slab, half a block up
        set(codes, 0, 1, 1, BlockCode.fullBlock());          // ledge a block up, no stair
        set(codes, 2, 1, 0, BlockCode.stair());              // stair, then a stair a block higher
        set(codes, 3, 2, 0, BlockCode.stair());
        set(codes, 4, 0, 2, BlockCode.fullBlock());          // ladder up to a ledge two blocks up
        for (int y = 1; y <= 3; y++) set(codes, 4, y, 2, BlockCode.ladder());
        set(codes, 4, 3, 3, BlockCode.fullBlock());
        WalkGraph g = WalkScanner.build(codes, 5, 6, 0, 4);
        // Heights are in sixteenths of a block. Surface 1 is 16, the slab half a block up is 24,
        // and the ledge at surface 2 is 32.
        int floor = g.findCell(0, 0, 16, 0);
        assertTrue(linked(g, floor, g.findCell(1, 0, 24, 0)));
        int ledge = g.findCell(0, 1, 32, 0);
        // The ledge is a cell but not a neighbour of the floor, since nothing but a full block
        // leads up to it.
        assertTrue(ledge >= 0 && !linked(g, floor, ledge));
        // The two stairs join across a full block of rise, from 24 to 40.
        assertTrue(linked(g, g.findCell(2, 0, 24, 0), g.findCell(3, 0, 40, 0)));
        // Ladder cells link 16 to 32. The cell at 48 is climbable and links to the ledge top at 64
        // in column z 3.
        assertTrue(linked(g, g.findCell(4, 2, 16, 0), g.findCell(4, 2, 32, 0)));
        assertTrue(g.climbable(g.findCell(4, 2, 48, 0)));
        assertTrue(linked(g, g.findCell(4, 2, 48, 0), g.findCell(4, 3, 64, 0)));
    }

    @Test
    void entranceLadderIsMatchedUnderTheRoomRotation() {
        LabyrinthVariant living = LabyrinthVariant.LIVING;
        int h = living.scanHeight();
        int[] codes = new int[47 * 47 * h];
        set47(codes, 42, 0, 4, BlockCode.fullBlock());       // the template's (4, 4) turned clockwise
        // The ladder runs from y 1 to topFeetY above the turned spot (42, 4), from 46 - 4 = 42 for
        // a clockwise turn in a 47 grid.
        for (int y = 1; y <= living.topFeetY; y++) set47(codes, 42, y, 4, BlockCode.ladder());
        set47(codes, 4, living.topFeetY - 1, 4, BlockCode.fullBlock()); // unturned spot, no ladder
        WalkGraph g = WalkScanner.build(codes, 47, h, 0, living.topFeetY);
        EntranceLocator.Result exit = EntranceLocator.locate(living, g);
        // The ladder exists only at the turned spot, so the locator must find it by transform and
        // report CLOCKWISE_90.
        assertEquals(EntranceLocator.Method.TRANSFORM, exit.method());
        assertEquals(RoomTransform.CLOCKWISE_90, exit.transform());
        assertEquals(42, g.x(exit.cells()[0]));
        assertEquals(living.topFeetY, g.feetY(exit.cells()[0]));
    }

    private static boolean linked(WalkGraph g, int a, int b) {
        for (int i = 0; i < g.degree(a); i++) {
            // A negative b never counts, so a cell findCell did not find cannot match a neighbour
            // entry of the same value.
            if (g.neighbour(a, i) == b) return b >= 0;
        }
        return false;
    }

    private static void set(int[] codes, int x, int y, int z, int code) {
        codes[(y * 5 + z) * 5 + x] = code;
    }

    private static void set47(int[] codes, int x, int y, int z, int code) {
        codes[(y * 47 + z) * 47 + x] = code;
    }

    private static BlockState solid(Block block) {
        BlockState state = block.defaultState();
        state.collision = VoxelShape.BLOCK;
        return state;
    }

    /** Fills a box given in room coordinates; the room of region (0, 0) starts at (0, 9, 0). */
    private static void fill(ClientLevel level, int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    level.setBlock(new BlockPos(x, 9 + y, z), state);
                }
            }
        }
    }

    /** The player's discovered-room stats name the room of region (0, 0). */
    private static void enterVault(LocalPlayer player, LabyrinthVariant variant) {
        StatCollector mine = new StatCollector();
        // The room is keyed by BlockPos (0, 0, 0) and named by the variant's template id.
        mine.getDetailedRoomsDiscovered().put(new BlockPos(0, 0, 0),
                new DetailedRoomEntry().set(DetailedRoomEntry.ID, new ResourceLocation(variant.templateId)));
        StatsCollector stats = new StatsCollector();
        stats.getMap().put(player.m_142081_(), mine);
        // CELL_X and CELL_Z of 47 give the 47-wide regions that the route test and the turned
        // entrance rely on.
        ClientVaults.active = new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.STATS, stats)
                .set(Vault.WORLD, new WorldManager()
                        .set(WorldManager.KEY, player.f_19853_.m_46472_().m_135782_())
                        .set(WorldManager.GENERATOR, new GridGenerator()
                                .set(GridGenerator.CELL_X, 47).set(GridGenerator.CELL_Z, 47)));
    }

    /** World positions of the vertices drawn with the labyrinth's render types in one frame. */
    private static List<double[]> drawn(LocalPlayer player) {
        var buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        buffer.clear();
        StandInHost.render(0.0F);
        // Drawn vertices are relative to the eye, so adding the eye at partial tick 0 gives world
        // coordinates.
        Vec3 eye = player.m_20299_(0.0F);
        return buffer.drawn("arcane_beam_labyrinth").stream()
                .map(v -> new double[] {v.x() + eye.f_82479_, v.y() + eye.f_82480_, v.z() + eye.f_82481_})
                .toList();
    }
}
