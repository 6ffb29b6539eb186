/*
 * Forge constructs this class for MOD_ID. Its constructor only passes the mod event bus to
 * ArcaneBeamClient.init. LOGGER is named after MOD_ID and is also used elsewhere, for example when
 * the Mana Trap settings cannot be written.
 */
package dev.syrelin.arcanebeam;

import dev.syrelin.arcanebeam.client.ArcaneBeamClient;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** The class Forge loads: connects the client side of Arcane Beam. */
@Mod(ArcaneBeam.MOD_ID)
public final class ArcaneBeam {
    public static final String MOD_ID = "arcanebeam";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public ArcaneBeam() {
        ArcaneBeamClient.init(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
