// Stand-in de Brigadier, qu’aucun registre accessible ne sert.
package com.mojang.brigadier.exceptions;

/** Une ligne de commande refusée, avec la raison à montrer à qui l’a tapée. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
