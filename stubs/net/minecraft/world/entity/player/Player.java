/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.world.entity.player.Player, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;

    public Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        m_20084_(gameProfile.getId());
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }
}
