// Stand-in de Brigadier, qu’aucun registre accessible ne sert.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** Un seul mot. */
public class StringArgumentType implements ArgumentType<String> {

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) {
        return word;
    }
}
