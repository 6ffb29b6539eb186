/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.multiplayer.ClientLevel, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel() {
        super(true);
    }

    public List<AbstractClientPlayer> m_6907_() {
        return players;
    }

    /** Adds an entity (and a player to the player list), as the server's spawn packet would. */
    public void m_104739_(int id, Entity entity) {
        entity.m_20234_(id);
        entities.put(id, entity);
        if (entity instanceof AbstractClientPlayer player && !players.contains(player)) {
            players.add(player);
        }
    }

    /** Changes a block, as a block update from the server does. */
    public void setBlock(BlockPos pos, BlockState state) {
        BlockState old = m_8055_(pos);
        blocks.put(new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), state);
        m_7260_(pos, old, state, 3);
    }

    /** Called after a block changed; the host re-renders the section here (mixins hook in). */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }
}
