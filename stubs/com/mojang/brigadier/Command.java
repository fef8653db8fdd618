// Stand-in de Brigadier, qu’aucun registre accessible ne sert.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Ce qu’exécute un nœud de commande ; renvoie un résultat (1 = succès). */
@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
