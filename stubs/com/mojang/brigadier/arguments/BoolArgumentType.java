// Stand-in for Brigadier's com.mojang.brigadier.arguments.BoolArgumentType, written for Arcane Beam's build and tests;
// not the real class.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {
    }

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    @Override
    public Boolean parse(String word) throws CommandSyntaxException {
        if (word.equals("true") || word.equals("false")) {
            return Boolean.parseBoolean(word);
        }
        throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + word + "'");
    }
}
