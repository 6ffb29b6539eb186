// Stand-in for Forge's net.minecraftforge.event.entity.EntityJoinWorldEvent, written for Arcane Beam's build and tests;
// not the real class.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the Forge bus when an entity is added to a level; canceling it keeps the entity out. */
public class EntityJoinWorldEvent extends Event {
    private final Entity entity;
    private final Level world;

    public EntityJoinWorldEvent(Entity entity, Level world) {
        this.entity = entity;
        this.world = world;
    }

    public Entity getEntity() {
        return entity;
    }

    public Level getWorld() {
        return world;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
