// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException, written for Arcane Beam's build and
// tests; not the real class.
package com.mojang.brigadier.exceptions;

/** A command line that does not fit the command tree: unknown word, bad argument, or no command at its end. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
