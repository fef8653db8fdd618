// Stand-in de Forge, qu’aucun registre accessible ne sert.
package net.minecraftforge.event.entity.player;

import net.minecraft.server.level.ServerPlayer;

/** Les événements d’un joueur : connexion et déconnexion. */
public class PlayerEvent {
    private final ServerPlayer player;

    public PlayerEvent(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getEntity() {
        return player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(ServerPlayer player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(ServerPlayer player) {
            super(player);
        }
    }
}
