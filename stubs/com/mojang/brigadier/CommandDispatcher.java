// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher, written for Arcane Beam's build and tests; not the
// real class. A command line is space-separated words (no quoting): each word moves one level down the tree, to the
// literal child spelled like it or else to the first argument child whose type parses it; the last node's command
// runs with the parsed arguments.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /** Adds a top-level command; one registered again under the same literal is merged into the first. */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs one command line, e.g. "arcanebeam updates on", and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (String word : input.trim().split(" +")) {
            node = child(node.getArguments(), word, arguments, input);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> child(Collection<ArgumentBuilder<S, ?>> children, String word,
                                        Map<String, Object> arguments, String input) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                return child;
            }
        }
        CommandSyntaxException failure = new CommandSyntaxException("Unknown command at '" + word + "': " + input);
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                try {
                    arguments.put(argument.getName(), argument.getType().parse(word));
                    return child;
                } catch (CommandSyntaxException e) {
                    failure = e;
                }
            }
        }
        throw failure;
    }
}
