// Stand-in for Brigadier's com.mojang.brigadier.arguments.ArgumentType, written for Arcane Beam's build and tests; not
// the real class. It parses one space-free word rather than reading from a StringReader.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
