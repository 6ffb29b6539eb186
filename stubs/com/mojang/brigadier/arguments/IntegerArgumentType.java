// Stand-in for Brigadier's com.mojang.brigadier.arguments.IntegerArgumentType, written for Arcane Beam's build and
// tests; not the real class.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    @Override
    public Integer parse(String word) throws CommandSyntaxException {
        int value;
        try {
            value = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + word + "'");
        }
        // This stub reports both bounds in one message, while Brigadier's own class throws
        // separate too-low and too-high errors naming only the bound that was broken.
        if (value < minimum || value > maximum) {
            throw new CommandSyntaxException("Integer must be between " + minimum + " and " + maximum
                    + ", found " + value);
        }
        return value;
    }
}
