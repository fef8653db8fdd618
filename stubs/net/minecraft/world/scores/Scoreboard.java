// Stand-in de Minecraft, qu’aucun registre accessible ne sert.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

/** Les équipes du serveur ; un joueur (par son nom) est dans une équipe au plus. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String teamName) {
        return teams.get(teamName);
    }

    public PlayerTeam getPlayersTeam(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    public PlayerTeam addPlayerTeam(String teamName) {
        if (teams.containsKey(teamName)) throw new IllegalArgumentException("A team named '" + teamName + "' already exists");
        PlayerTeam team = new PlayerTeam(teamName);
        teams.put(teamName, team);
        return team;
    }

    /** Met le joueur dans l’équipe, en le sortant de son ancienne équipe. */
    public boolean addPlayerToTeam(String playerName, PlayerTeam team) {
        // Only this map changes here. Minecraft also updates the team's own player set.
        teamsByPlayer.put(playerName, team);
        return true;
    }

    public void removePlayerFromTeam(String playerName, PlayerTeam team) {
        if (teamsByPlayer.get(playerName) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.getName() + "'.");
        }
        teamsByPlayer.remove(playerName);
    }
}
