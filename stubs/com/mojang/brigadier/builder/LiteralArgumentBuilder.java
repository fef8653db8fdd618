// Stand-in de Brigadier, qu’aucun registre accessible ne sert.
package com.mojang.brigadier.builder;

/** Un mot fixe de la commande, comme « afk » ou « list ». */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S> {
    public LiteralArgumentBuilder(String literal) {
        super(literal);
    }
}
