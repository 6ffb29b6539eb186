package dev.syrelin.arcanebeam.beam;

import net.minecraft.client.player.AbstractClientPlayer;

/** Player a particle belongs to, with the particle's distance along the beam ray. */
record ParticleOwner(AbstractClientPlayer player, double alongRay)
{
}
