// Stand-in de Minecraft, qu’aucun registre accessible ne sert.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Une équipe : son nom, sa couleur et le préfixe montré devant ses joueurs dans la liste Tab. */
public class PlayerTeam {
    private final String name;
    private Component displayName;
    private ChatFormatting color;
    private Component playerPrefix = Component.literal("");

    PlayerTeam(String name) {
        this.name = name;
        this.displayName = Component.literal(name);
    }

    public String getName() { return name; }
    public void setDisplayName(Component displayName) { this.displayName = displayName; }
    public ChatFormatting getColor() { return color; }
    public void setColor(ChatFormatting color) { this.color = color; }
    public Component getPlayerPrefix() { return playerPrefix; }
    public void setPlayerPrefix(Component prefix) { this.playerPrefix = prefix; }
}
