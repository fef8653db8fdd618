// Stand-in de Forge, qu’aucun registre accessible ne sert.
package net.minecraftforge.event;

import net.minecraft.server.level.ServerPlayer;

/** Un joueur envoie une ligne de chat. */
public class ServerChatEvent {
    private final ServerPlayer player;

    public ServerChatEvent(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
