// Stand-in du serveur de Minecraft, qu’aucun registre accessible ne sert : 20 ticks par seconde et une console.
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Scoreboard scoreboard = new Scoreboard();
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Set<String> ops = new HashSet<>();
    private final PrintStream out;
    private final ModLoader modLoader;
    private volatile boolean running = true;

    /** Démarre le serveur : Forge charge les mods du classpath. Tout ce qu’il affiche va dans out. */
    public MinecraftServer(PrintStream out) throws Exception {
        this.out = out;
        this.modLoader = new ModLoader(this, dispatcher);
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(new PrintStream(System.out, true, StandardCharsets.UTF_8));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
            while (in.hasNextLine()) lines.add(in.nextLine());
            lines.add("stop");
        }, "Console");
        console.setDaemon(true);
        console.start();
        server.sendSystemMessage(Component.literal("Server started: type join <name>, <name> /afk help, tab, stop (see README)"));
        while (server.running) {
            // A slow tick is not made up: the next tick starts at once, but the ticks it overran
            // are dropped, unlike vanilla, which runs late ticks back to back to catch up.
            long next = System.currentTimeMillis() + 50;
            // une ligne de la console au plus par tick, sur le fil du serveur : une ligne collée agit comme une ligne tapée
            String line = lines.poll();
            if (line != null) server.handle(line);
            if (server.running) server.tick();
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    public Scoreboard getScoreboard() { return scoreboard; }
    public PlayerList getPlayerList() { return playerList; }

    public void sendSystemMessage(Component message) {
        out.println(message.getString());
    }

    /** Un tick : chaque joueur en ligne (START puis END), puis le serveur (START puis END). */
    public void tick() {
        // Players tick here before the server START event, unlike Forge, where ServerTickEvent
        // START fires before the levels and their players tick, and END fires after them.
        for (ServerPlayer player : playerList.getPlayers()) {
            modLoader.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            modLoader.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        modLoader.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        modLoader.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Traite une ligne de la console. */
    public void handle(String line) {
        if (line.isBlank()) return;
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "join" -> join(words[1], words.length > 2 ? words[2] : "en_us");
                case "leave" -> logOut(player(words[1]));
                case "move" -> {
                    ServerPlayer player = player(words[1]);
                    boolean turns = words.length > 6;
                    player.moveTo(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                            turns ? Float.parseFloat(words[5]) : player.getYRot(),
                            turns ? Float.parseFloat(words[6]) : player.getXRot());
                }
                case "chat" -> {
                    ServerPlayer player = player(words[1]);
                    // The line is printed whatever the listeners do with the event, unlike Forge,
                    // where cancelling ServerChatEvent stops the message from being broadcast.
                    modLoader.post(new ServerChatEvent(player));
                    sendSystemMessage(Component.literal("<" + words[1] + "> " + line.trim().split(" +", 3)[2]));
                }
                case "op" -> ops.add(words[1]);
                case "team" -> {
                    PlayerTeam team = scoreboard.getPlayerTeam(words[1]);
                    if (team == null) team = scoreboard.addPlayerTeam(words[1]);
                    scoreboard.addPlayerToTeam(words[2], team);
                }
                case "complete" -> {
                    String partial = line.stripLeading().split(" +", 3)[2].substring(1);
                    List<String> suggestions = dispatcher.getCompletionSuggestions(partial, source(player(words[1])));
                    sendSystemMessage(Component.literal("Suggestions: " + String.join(", ", suggestions)));
                }
                case "tab" -> {
                    // la liste Tab telle qu’un client la montre : préfixe de l’équipe, nom, couleur de l’équipe
                    for (ServerPlayer player : playerList.getPlayers()) {
                        PlayerTeam team = scoreboard.getPlayersTeam(player.getScoreboardName());
                        String prefix = team == null ? "" : team.getPlayerPrefix().getString();
                        String color = team == null || team.getColor() == null ? "" : " (" + team.getColor().name().toLowerCase(Locale.ROOT) + ")";
                        sendSystemMessage(Component.literal(prefix + player.getScoreboardName() + color));
                    }
                }
                case "stop" -> stop();
                default -> {
                    if (words[0].startsWith("/")) {
                        performCommand(null, line.trim().substring(1));
                    } else if (words.length > 1 && words[1].startsWith("/")) {
                        performCommand(player(words[0]), line.trim().split(" +", 2)[1].substring(1));
                    } else {
                        sendSystemMessage(Component.literal("Unknown line: " + line));
                    }
                }
            }
        } catch (CommandSyntaxException | RuntimeException e) {
            sendSystemMessage(Component.literal("Cannot do '" + line + "': " + e.getMessage()));
        }
    }

    private void join(String name, String language) {
        ServerPlayer player = new ServerPlayer(this, name, language);
        // A second join under a name already online is refused, whereas vanilla disconnects the
        // player already online with that UUID and lets the new one in.
        if (playerList.getPlayer(player.getUUID()) != null) throw new IllegalArgumentException(name + " is already online");
        playerList.placeNewPlayer(player);
        sendSystemMessage(Component.literal(name + " joined the game"));
        modLoader.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void logOut(ServerPlayer player) {
        modLoader.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.remove(player);
        sendSystemMessage(Component.literal(player.getScoreboardName() + " left the game"));
    }

    /** Arrête le serveur : les joueurs encore là se déconnectent. */
    private void stop() {
        playerList.getPlayers().forEach(this::logOut);
        running = false;
        ServerLifecycleHooks.setCurrentServer(null);
    }

    private ServerPlayer player(String name) {
        for (ServerPlayer player : playerList.getPlayers()) {
            if (player.getScoreboardName().equals(name)) return player;
        }
        throw new IllegalArgumentException("no player named " + name + " is online");
    }

    /** Un joueur (niveau 4 s’il est op, 0 sinon) ou la console (player null, niveau 4). */
    private CommandSourceStack source(ServerPlayer player) {
        boolean op = player == null || ops.contains(player.getScoreboardName());
        return new CommandSourceStack(this, player, op ? 4 : 0);
    }

    private void performCommand(ServerPlayer player, String command) {
        CommandSourceStack source = source(player);
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }
}
