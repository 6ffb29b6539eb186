/*
 * Registers a client-side arcanebeam command. Its updates branch reads and changes the
 * update-check settings stored through ArcaneBeamConfig, and the command also attaches the subtree
 * built by ManaStealerCommand. Each handler reports the resulting state back to the command source
 * and returns SINGLE_SUCCESS.
 */
package dev.syrelin.arcanebeam.client;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import dev.syrelin.arcanebeam.ability.manastealer.ManaStealerCommand;
import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.update.UpdateNoticeFilter;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;

/** Registers Arcane Beam subcommands that need client-only state. */
final class ArcaneBeamClientCommands {
    private ArcaneBeamClientCommands() {
    }

    static void register(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Bare updates and updates status share one handler; on and off toggle the checks, while
        // critical and all choose the notice filter, and the two settings change independently.
        dispatcher.register(Commands.m_82127_("arcanebeam")
                .then(Commands.m_82127_("updates")
                        .executes(ArcaneBeamClientCommands::showUpdateStatus)
                        .then(Commands.m_82127_("status").executes(ArcaneBeamClientCommands::showUpdateStatus))
                        .then(Commands.m_82127_("on").executes(context -> setUpdatesEnabled(context, true)))
                        .then(Commands.m_82127_("off").executes(context -> setUpdatesEnabled(context, false)))
                        .then(Commands.m_82127_("critical")
                                .executes(context -> setUpdateTypes(context, UpdateNoticeFilter.CRITICAL)))
                        .then(Commands.m_82127_("all")
                                .executes(context -> setUpdateTypes(context, UpdateNoticeFilter.ALL))))
                .then(ManaStealerCommand.build()));
    }

    private static int showUpdateStatus(CommandContext<CommandSourceStack> context) {
        boolean enabled = ArcaneBeamConfig.updateChecksEnabled();
        UpdateNoticeFilter filter = ArcaneBeamConfig.updateNoticeFilter();
        // The filter is shown by its enum constant name, such as CRITICAL or ALL.
        context.getSource().m_81354_(new TextComponent("Arcane Beam update checks are "
                + (enabled ? "enabled" : "disabled") + "; update types: " + filter.name() + "."), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int setUpdatesEnabled(CommandContext<CommandSourceStack> context, boolean enabled) {
        // The setting is stored before the confirmation is built, so the message describes a value
        // already in effect in the config.
        ArcaneBeamConfig.setUpdateChecksEnabled(enabled);
        context.getSource().m_81354_(new TextComponent("Arcane Beam update checks are now "
                + (enabled ? "enabled" : "disabled") + ". The change is immediate."), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int setUpdateTypes(
            CommandContext<CommandSourceStack> context,
            UpdateNoticeFilter filter) {
        // Changing the filter leaves the enabled flag alone, so choosing all while checks are off
        // keeps them off.
        ArcaneBeamConfig.setUpdateNoticeFilter(filter);
        context.getSource().m_81354_(new TextComponent("Arcane Beam update types are now "
                + filter.name() + ". The change is immediate."), false);
        return Command.SINGLE_SUCCESS;
    }
}
