// Stand-in de Brigadier, qu’aucun registre accessible ne sert.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Lit un mot tapé en valeur, ou le refuse. */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
