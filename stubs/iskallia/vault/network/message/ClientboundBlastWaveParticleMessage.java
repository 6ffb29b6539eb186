// Stand-in for Vault Hunters' iskallia.vault.network.message.ClientboundBlastWaveParticleMessage, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.network.message;

import net.minecraft.world.phys.Vec3;

/** Server to client: a Blast Wave pulse at origin with its radius and the ids of the entities it hit. */
public class ClientboundBlastWaveParticleMessage {
    /** Vault spawns the pulse's particle ring here; the stand-in spawns none. */
    public static void spawnParticles(Vec3 origin, float radius, int[] targetIds) {
    }
}
