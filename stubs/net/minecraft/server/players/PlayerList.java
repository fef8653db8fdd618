// Stand-in de Minecraft, qu’aucun registre accessible ne sert.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Les joueurs en ligne, dans l’ordre d’arrivée. */
public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    public ServerPlayer getPlayer(UUID id) {
        return players.get(id);
    }

    public List<ServerPlayer> getPlayers() {
        return new ArrayList<>(players.values());
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.put(player.getUUID(), player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player.getUUID());
    }
}
