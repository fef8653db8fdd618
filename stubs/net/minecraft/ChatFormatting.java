// Stand-in de Minecraft, qu’aucun registre accessible ne sert.
package net.minecraft;

/** Les couleurs d’équipe (seule celle que le mod emploie). */
public enum ChatFormatting {
    GRAY
}
