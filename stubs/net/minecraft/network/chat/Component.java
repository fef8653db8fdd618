// Stand-in de Minecraft, qu’aucun registre accessible ne sert.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Un texte envoyé à un joueur ou à la console. */
public class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    /** La console du stand-in n’affiche pas de couleurs : le style ne change pas le texte. */
    public Component withStyle(ChatFormatting format) {
        return this;
    }

    public String getString() {
        return text;
    }
}
