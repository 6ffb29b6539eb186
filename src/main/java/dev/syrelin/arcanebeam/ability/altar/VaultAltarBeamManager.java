/*
 * Keeps a static map of infusing Vault Altars, found through their particles, and draws beams over
 * each one. captureParticle scans a box of block positions around a spawned particle for a
 * VaultAltarTileEntity with a positive infusion timer and records that position. onClientTick
 * re-reads every recorded timer and drops altars whose timer is no longer positive or whose block
 * entity is gone. onRenderLevelStage passes each remaining altar, with its timer plus the partial
 * tick, to VaultAltarBeamRenderer. Because the map outlives a level, clear must run when the level
 * goes away, and onClientTick does this itself when no level is present. The start and completion
 * sounds are swapped through ArcaneBeamSoundController.
 */
package dev.syrelin.arcanebeam.ability.altar;

import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.ShaderCompatibility;
import dev.syrelin.arcanebeam.config.model.VaultAltarSettings;
import dev.syrelin.arcanebeam.sound.ArcaneBeamSoundController;

import iskallia.vault.block.entity.VaultAltarTileEntity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

/**
 * Replaces an infusing Vault Altar's particles with rising corner beams and a growing centre beam.
 *
 * An altar is found through its particles: a particle spawned near an infusing altar block entity is
 * captured, and that altar is drawn until its infusion timer stops.
 */
public final class VaultAltarBeamManager {

    // Blocks searched around a particle for its altar: horizontally, below and above.
    private static final int SEARCH_RADIUS = 2;
    /**
     * With dy from -3 to 1 and dx and dz from -2 to 2, the box is 5 x 5 x 5, so one capture looks
     * up at most 125 block entities.
     */
    private static final int SEARCH_BELOW = 3;
    private static final int SEARCH_ABOVE = 1;
    /** Infusing altars by position, with their infusion timer at the last tick. */
    private static final Map<BlockPos, Integer> ALTARS = new LinkedHashMap<>();

    private VaultAltarBeamManager() {
    }

    /**
     * Returns true when the particle sits near an infusing altar, which claims the particle for
     * that altar. It returns false with no level, with the altar section missing or disabled, or
     * when no altar is found. The first match in scan order (lowest dy, then dx, then dz) wins,
     * and put refreshes the timer of an altar that is already known.
     */
    public static boolean captureParticle(ParticleOptions particle, double x, double y, double z) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        VaultAltarSettings settings = ArcaneBeamConfig.INSTANCE.vaultAltar;
        if (level == null || settings == null || !settings.enabled) {
            return false;
        }
        // The particle's coordinates become an integer block position, which is the centre of the
        // search box.
        BlockPos origin = new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
        for (int dy = -SEARCH_BELOW; dy <= SEARCH_ABOVE; dy++) {
            for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
                for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                    BlockPos pos = origin.m_142082_(dx, dy, dz);
                    // infusionTimer gives 0 for a null block entity or any other type, so those
                    // positions are skipped.
                    int timer = infusionTimer(level.m_7702_(pos));
                    if (timer > 0) {
                        ALTARS.put(pos, timer);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean handleVaultAltarStartSound(double x, double y, double z) {
        return replaceSound("vault_altar_start", x, y, z);
    }

    public static boolean handleVaultAltarCompletionSound(double x, double y, double z) {
        return replaceSound("vault_altar_complete", x, y, z);
    }

    // Plays the chosen altar sound instead of Vault's; Default keeps Vault's own.
    private static boolean replaceSound(String sound, double x, double y, double z) {
        Minecraft minecraft = Minecraft.m_91087_();
        VaultAltarSettings settings = ArcaneBeamConfig.INSTANCE.vaultAltar;
        // event stays null when the altar section is absent or disabled. A false return leaves
        // Vault's own sound to play.
        String event = settings == null || !settings.enabled
                ? null : ArcaneBeamSoundController.event(sound, settings.soundMode);
        if (!ArcaneBeamSoundController.canPlay(minecraft, event)) {
            return false;
        }
        ArcaneBeamSoundController.play(minecraft, event, new Vec3(x, y, z), settings.soundVolume, 1.0F);
        return true;
    }

    /**
     * Runs only in the END phase. Each stored altar's block entity is looked up again. A positive
     * timer replaces the stored value, and anything else removes the entry through the iterator,
     * so the map is never changed behind the loop.
     */
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            // No level means the stored positions belong to a level that is gone, so they are all
            // dropped.
            clear();
            return;
        }
        Iterator<Map.Entry<BlockPos, Integer>> iterator = ALTARS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, Integer> altar = iterator.next();
            int timer = infusionTimer(level.m_7702_(altar.getKey()));
            if (timer > 0) {
                altar.setValue(timer);
            } else {
                iterator.remove();
            }
        }
    }

    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        VaultAltarSettings settings = ArcaneBeamConfig.INSTANCE.vaultAltar;
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ALTARS.isEmpty()
                || minecraft.f_91073_ == null || settings == null || !settings.enabled) {
            return;
        }
        boolean compat = ShaderCompatibility.fromId(settings.shaderCompatibility) == ShaderCompatibility.ON;
        float partialTick = event.getPartialTick();
        // The time is wrapped at 24000 before the partial tick is added and the sum is divided by
        // 20. For example, 24010 with partial tick 0.5 gives (10 + 0.5) / 20 = 0.525.
        float seconds = (minecraft.f_91073_.m_46467_() % 24000L + partialTick) / 20.0F;
        Vec3 camera = event.getCamera().m_90583_();
        for (Map.Entry<BlockPos, Integer> altar : ALTARS.entrySet()) {
            BlockPos pos = altar.getKey();
            // Beams start at the top centre of the altar block. A block at (10, 64, -3) gives a
            // base of (10.5, 65.0, -2.5).
            Vec3 base = new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D);
            // The timer from the last tick plus the partial tick goes to the renderer as a float.
            // For example, timer 40 at partial tick 0.25 renders as 40.25.
            VaultAltarBeamRenderer.render(event.getPoseStack(), camera, base, altar.getValue() + partialTick,
                    seconds, settings, compat);
        }
    }

    /**
     * Forgets every altar. onClientTick also calls this when there is no level.
     */
    public static void clear() {
        ALTARS.clear();
    }

    private static int infusionTimer(BlockEntity blockEntity) {
        return blockEntity instanceof VaultAltarTileEntity altar ? altar.getInfusionTimer() : 0;
    }
}
