/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.world.entity.Entity, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A plain entity: position, previous position, rotation, size, id, UUID and synched data, all settable. */
public class Entity {
    private static int nextId = 1;

    public Level f_19853_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public float f_19857_;
    public float f_19858_;
    public int f_19797_;
    public float height = 1.8F;
    public float eyeHeight = 1.62F;
    public boolean removed;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;

    public Entity(Level level) {
        this.f_19853_ = level;
    }

    public int m_142049_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_142081_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public SynchedEntityData m_20088_() { return f_19804_; }

    public Vec3 m_20182_() { return position; }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public BlockPos m_142538_() { return new BlockPos(position.f_82479_, position.f_82480_, position.f_82481_); }

    /** Sets the position; the previous position follows, as a tick would leave it. */
    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.f_19790_ = x;
        this.f_19791_ = y;
        this.f_19792_ = z;
    }

    public float m_20206_() { return height; }
    public float m_146908_() { return f_19857_; }
    public float m_146909_() { return f_19858_; }

    public Vec3 m_20299_(float partialTick) { return position.m_82520_(0.0D, eyeHeight, 0.0D); }
    public Vec3 m_20252_(float partialTick) { return Camera.look(f_19858_, f_19857_); }
    public Vec3 m_20154_() { return m_20252_(1.0F); }
    public double m_20238_(Vec3 point) { return position.m_82557_(point); }
    public boolean m_146910_() { return removed; }

    public void m_8119_() {
        f_19797_++;
    }
}
