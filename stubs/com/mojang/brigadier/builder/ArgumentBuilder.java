// Stand-in for Brigadier's com.mojang.brigadier.builder.ArgumentBuilder, written for Arcane Beam's build and tests; not
// the real class. The builders themselves are the command tree that CommandDispatcher walks.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    abstract String name();

    /** Adds a child; a child of the same name is merged into the existing one, as Brigadier merges nodes. */
    public T then(ArgumentBuilder<S, ?> argument) {
        for (ArgumentBuilder<S, ?> existing : arguments) {
            if (existing.name().equals(argument.name())) {
                if (argument.command != null) {
                    existing.command = argument.command;
                }
                argument.arguments.forEach(existing::then);
                return getThis();
            }
        }
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<ArgumentBuilder<S, ?>> getArguments() {
        return arguments;
    }
}
