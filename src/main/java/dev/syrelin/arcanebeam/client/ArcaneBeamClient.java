/*
 * Connects the mod to Forge on the client. init registers the mixin target check and the config
 * screen factory at once, and leaves the rest to events. Client setup loads the config, registers
 * GuardedEvents, adds the config and update tick listeners and registers the line key. The reload
 * event adds a beam profile manager, and the game bus adds client commands and runs every effect
 * reset on logout.
 */
package dev.syrelin.arcanebeam.client;

import dev.syrelin.arcanebeam.beam.profile.PlayerBeamProfileManager;
import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.gui.ArcaneBeamConfigScreen;
import dev.syrelin.arcanebeam.labyrinth.LabyrinthKeys;
import dev.syrelin.arcanebeam.util.Features;
import dev.syrelin.arcanebeam.update.UpdateChecker;

import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.client.ConfigGuiHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Wires the client side: config, guarded listeners, key, reload listener, commands and resets. */
public final class ArcaneBeamClient {
    private ArcaneBeamClient() {
    }

    /**
     * Must be given the mod's own event bus: client setup and reload listeners are mod-bus events,
     * while command registration and logout are posted on MinecraftForge.EVENT_BUS.
     */
    public static void init(IEventBus modEventBus) {
        VaultMixinTargetCheck.register(modEventBus);
        // The factory ignores the Minecraft instance and passes only the parent screen to the
        // config screen.
        ModLoadingContext.get().registerExtensionPoint(ConfigGuiHandler.ConfigGuiFactory.class,
                () -> new ConfigGuiHandler.ConfigGuiFactory((minecraft, parent) -> new ArcaneBeamConfigScreen(parent)));
        modEventBus.addListener(EventPriority.NORMAL, false, FMLClientSetupEvent.class, event -> {
            // The config is loaded before the tick listeners are added, so the delayed save in
            // onClientTick works on the loaded settings.
            ArcaneBeamConfig.load();
            GuardedEvents.register();
            // Each tick listener goes through GuardedEvents with its own Features flag, one for
            // the config's delayed save and one for the update checker.
            GuardedEvents.listen(TickEvent.ClientTickEvent.class, Features.CLIENT, ArcaneBeamConfig::onClientTick);
            GuardedEvents.listen(TickEvent.ClientTickEvent.class, Features.UPDATE_NOTICE, UpdateChecker::onClientTick);
            ClientRegistry.registerKeyBinding(LabyrinthKeys.SHOW_LINES);
        });
        // A new PlayerBeamProfileManager is built each time this event is posted.
        modEventBus.addListener(EventPriority.NORMAL, false, RegisterClientReloadListenersEvent.class,
                event -> event.registerReloadListener(new PlayerBeamProfileManager()));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RegisterClientCommandsEvent.class,
                ArcaneBeamClientCommands::register);
        // Leaving a server runs every registered ClientEffectResets reset.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false,
                ClientPlayerNetworkEvent.LoggedOutEvent.class, event -> ClientEffectResets.runAll());
    }
}
