/*
 * Builds the client command subtree that reports and changes the Mana Trap visual settings. Each
 * option is a literal followed by a typed argument named value; running it passes the parsed value
 * to a ManaStealerVisualConfig setter and then prints the same status line as the bare command.
 */
package dev.syrelin.arcanebeam.ability.manastealer;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;

/** {@code /arcanebeam manatrap [enabled|hideSigil|trapParticles|beamParticles <value>]}: shows or sets the settings. */
public final class ManaStealerCommand {
    private ManaStealerCommand() {}

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        // With no option the command only prints the current settings.
        return Commands.m_82127_("manatrap").executes(ManaStealerCommand::show)
                .then(set("enabled", BoolArgumentType.bool(), Boolean.class, ManaStealerVisualConfig::setEnabled))
                .then(set("hideSigil", BoolArgumentType.bool(), Boolean.class,
                        ManaStealerVisualConfig::setReplaceGroundSigil))
                .then(set("trapParticles", IntegerArgumentType.integer(0, ManaStealerVisualConfig.MAX_TRAP_PARTICLES),
                        Integer.class, ManaStealerVisualConfig::setTrapParticleCount))
                .then(set("beamParticles", IntegerArgumentType.integer(0, ManaStealerVisualConfig.MAX_BEAM_PARTICLES),
                        Integer.class, ManaStealerVisualConfig::setBeamParticleCount));
    }

    private static <T> LiteralArgumentBuilder<CommandSourceStack> set(
            String name, ArgumentType<T> type, Class<T> valueType, Consumer<T> setter) {
        // The value is read back with valueType, which must match what the argument type parses
        // to.
        return Commands.m_82127_(name).then(Commands.<T>m_82129_("value", type).executes(context -> {
            setter.accept(context.getArgument("value", valueType));
            // Reprinting after the set shows what the config reports now.
            return show(context);
        }));
    }

    private static int show(CommandContext<CommandSourceStack> context) {
        // One line from the four getters, e.g. "Mana Trap visuals: replaced, ground sigil hidden,
        // 8 trap particles, 4 beam particles."
        context.getSource().m_81354_(new TextComponent("Mana Trap visuals: "
                + (ManaStealerVisualConfig.enabled() ? "replaced" : "Vault's") + ", ground sigil "
                + (ManaStealerVisualConfig.replaceGroundSigil() ? "hidden" : "shown") + ", "
                + ManaStealerVisualConfig.trapParticleCount() + " trap particles, "
                + ManaStealerVisualConfig.beamParticleCount() + " beam particles."), false);
        return Command.SINGLE_SUCCESS;
    }
}
