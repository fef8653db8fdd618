/*
 * Tracks each server player's position, view angles and last activity time, and marks the player
 * AFK once idle past a timeout. An AFK player is moved into a shared gray scoreboard team, and the
 * team they had before is restored when they return. Login creates the per-player record and sets
 * the client-derived language. Player ticks and chat clear or refresh activity, each server tick
 * looks for players idle too long, and logout drops the record and restores the team. All state
 * lives in static concurrent maps keyed by player UUID. A separate part stores each player's
 * language (a manual choice wins over the client locale) and returns fixed translated strings for
 * the /afk subcommands.
 */
package com.example.idletab;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = IdleTabMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AFKManager {
    /**
     * Idle timeout in milliseconds, default 30 000 (30 s). It is written by setIdleTimeout and
     * read on each server tick, and volatile makes a new value visible to the thread running the
     * tick loop.
     */
    private static volatile long IDLE_MS = 30_000L; // 30s par défaut
    /**
     * applyAfkTeam looks up the AFK team by this exact name, and restoreOriginalTeam removes a
     * player only when their current team has this same name.
     */
    private static final String AFK_TEAM_NAME = "IDLETAB_AFK";
    /**
     * Set as the player prefix of the AFK team every time a player is put into it, so team members
     * show as "[AFK] name" in gray.
     */
    private static final Component AFK_PREFIX = Component.literal("[AFK] ").withStyle(ChatFormatting.GRAY);

    /**
     * One record per player UUID. It is created at login, or lazily by computeIfAbsent in the
     * chat, tick and toggle paths, and removed at logout.
     */
    private static final Map<UUID, Tracked> tracked = new ConcurrentHashMap<>();
    /**
     * Manual choices win over client-derived ones in getPlayerLanguage. Values are always
     * normalized keys from SUPPORTED_LANGS.
     */
    private static final Map<UUID, String> manualLang = new ConcurrentHashMap<>(); // priorité
    /**
     * Filled from the client locale at login, and only while the player has no manual choice.
     */
    private static final Map<UUID, String> autoLang = new ConcurrentHashMap<>();   // auto depuis le client

    /**
     * The immutable set of keys that every translation switch handles. Its order is the order
     * shown by supportedLangsDisplay.
     */
    private static final List<String> SUPPORTED_LANGS = List.of(
            "english", "french", "spanish", "italian", "german", "portuguese",
            "russian", "japanese", "korean", "polish"
    );

    /** Définir une langue manuellement (null supprime la langue manuelle). */
    public static void setPlayerLanguage(UUID playerId, String langKey) {
        // A null UUID is ignored silently. A null key clears only the manual choice, so any
        // client-derived language applies again.
        if (playerId == null) return;
        if (langKey == null) {
            manualLang.remove(playerId);
            return;
        }
        // Trims and lowercases, then maps a code or a name to a key. For example "FR_fr" becomes
        // "french", and an unknown value such as "xx" becomes "english".
        langKey = normalizeLangKey(langKey);
        if (!SUPPORTED_LANGS.contains(langKey)) langKey = "english";
        manualLang.put(playerId, langKey);
        // autoLang resté intact (si présent)
    }

    /** Définir la langue automatique (par ex. code client "fr_fr"), mais ne la place pas si une langue manuelle existe. */
    public static void setDefaultLanguageFromClient(UUID playerId, String clientLangCode) {
        if (playerId == null) return;
        // Once a manual choice exists, client locale updates are dropped, which keeps the manual
        // language in place after a reconnect.
        if (manualLang.containsKey(playerId)) return; // ne surcharge pas une langue manuelle
        // Uses a prefix match, so "pt_pt" and "pt_br" both become "portuguese".
        String mapped = mapClientLangToKey(clientLangCode);
        autoLang.put(playerId, mapped);
    }

    /** Retourne la clé de langue à utiliser : manuel > auto > english. */
    public static String getPlayerLanguage(UUID playerId) {
        // Resolution order: manual choice, then client-derived language, then "english". Blank
        // strings count as absent.
        if (playerId == null) return "english";
        String m = manualLang.get(playerId);
        if (m != null && !m.isBlank()) return m;
        String a = autoLang.get(playerId);
        if (a != null && !a.isBlank()) return a;
        return "english";
    }

    public static List<String> getSupportedLangs() {
        // Returns the List.of instance itself, which throws if a caller tries to modify it.
        return SUPPORTED_LANGS;
    }

    public static String supportedLangsDisplay() {
        // Produces, for example, "english, french, spanish, …" in list order.
        return SUPPORTED_LANGS.stream().collect(Collectors.joining(", "));
    }

    /** Normalise une entrée (code ou nom) vers une clé supportée (ex: "EN_us" -> "english"). */
    public static String normalizeLangKey(String input) {
        // Takes a language code or a language name.
        if (input == null) return "english";
        // Locale.ROOT keeps lowercasing independent of the server's default locale.
        String lower = input.trim().toLowerCase(Locale.ROOT);
        // Only the listed spellings match exactly. "de" gives "german", but "de_de" is not listed
        // and falls to the default "english", while mapClientLangToKey would map it by prefix to
        // "german".
        switch (lower) {
            case "en", "en_us", "en-gb", "english": return "english";
            case "fr", "fr_fr", "french": return "french";
            case "es", "es_es", "spanish": return "spanish";
            case "it", "italian": return "italian";
            case "de", "german": return "german";
            case "pt", "pt_br", "portuguese": return "portuguese";
            case "ru", "russian": return "russian";
            case "ja", "japanese": return "japanese";
            case "ko", "korean": return "korean";
            case "pl", "polish": return "polish";
            default: return "english";
        }
    }

    /** Mappe un code client (fr_fr etc.) vers une clé supportée. */
    public static String mapClientLangToKey(String clientLangCode) {
        // Client codes are matched by their first two letters and are not trimmed. For example
        // "ja_jp" gives "japanese", and any unknown prefix gives "english".
        if (clientLangCode == null) return "english";
        String lower = clientLangCode.toLowerCase(Locale.ROOT);
        if (lower.startsWith("fr")) return "french";
        if (lower.startsWith("es")) return "spanish";
        if (lower.startsWith("it")) return "italian";
        if (lower.startsWith("de")) return "german";
        if (lower.startsWith("pt")) return "portuguese";
        if (lower.startsWith("ru")) return "russian";
        if (lower.startsWith("ja")) return "japanese";
        if (lower.startsWith("ko")) return "korean";
        if (lower.startsWith("pl")) return "polish";
        if (lower.startsWith("en")) return "english";
        return "english";
    }

    public static String getHelpText(String langKey) {
        // A null key becomes "english". Normalizing next lets callers pass short codes such as
        // "fr" as well as full keys.
        if (langKey == null) langKey = "english";
        langKey = normalizeLangKey(langKey);
        switch (langKey) {
            case "french" -> {
                return "/afk — active ou désactive votre statut AFK\n" +
                        "/afk help — affiche cette aide\n" +
                        "/afk list — affiche la liste des AFK\n" +
                        "/afk time <s> — change le délai AFK (admin seulement)\n" +
                        "/afk language <lang> — change la langue (ex: english, french)";
            }
            case "spanish" -> {
                return "/afk — activa/desactiva tu estado AFK\n" +
                        "/afk help — muestra esta ayuda\n" +
                        "/afk list — lista los jugadores AFK\n" +
                        "/afk time <s> — cambia el tiempo AFK (solo admin)\n" +
                        "/afk language <lang> — cambia el idioma (ej: english, spanish)";
            }
            case "italian" -> {
                return "/afk — attiva/disattiva lo stato AFK\n" +
                        "/afk help — mostra questo aiuto\n" +
                        "/afk list — elenco giocatori AFK\n" +
                        "/afk time <s> — cambia il timeout AFK (solo admin)\n" +
                        "/afk language <lang> — cambia lingua (es: english, italian)";
            }
            case "german" -> {
                return "/afk — AFK-Status umschalten\n" +
                        "/afk help — diese Hilfe anzeigen\n" +
                        "/afk list — Liste der AFK-Spieler\n" +
                        "/afk time <s> — AFK-Timeout ändern (nur Admin)\n" +
                        "/afk language <lang> — Sprache ändern (z.B. english, german)";
            }
            case "portuguese" -> {
                return "/afk — alterna estado AFK\n" +
                        "/afk help — mostra esta ajuda\n" +
                        "/afk list — lista jogadores AFK\n" +
                        "/afk time <s> — altera tempo AFK (apenas admin)\n" +
                        "/afk language <lang> — muda o idioma (ex: english, portuguese)";
            }
            case "russian" -> {
                return "/afk — включить/отключить статус AFK\n" +
                        "/afk help — показать эту помощь\n" +
                        "/afk list — список AFK игроков\n" +
                        "/afk time <s> — изменить время AFK (только админ)\n" +
                        "/afk language <lang> — сменить язык (напр.: english, russian)";
            }
            case "japanese" -> {
                return "/afk — AFK 状態を切り替えます\n" +
                        "/afk help — ヘルプを表示\n" +
                        "/afk list — AFK プレイヤー一覧\n" +
                        "/afk time <s> — AFK タイムアウトを変更 (管理者のみ)\n" +
                        "/afk language <lang> — 言語を変更 (例: english, japanese)";
            }
            case "korean" -> {
                return "/afk — AFK 상태 전환\n" +
                        "/afk help — 도움말 표시\n" +
                        "/afk list — AFK 플레이어 목록\n" +
                        "/afk time <s> — AFK 시간 변경 (관리자만)\n" +
                        "/afk language <lang> — 언어 변경 (예: english, korean)";
            }
            case "polish" -> {
                return "/afk — włącz/wyłącz status AFK\n" +
                        "/afk help — pokaż pomoc\n" +
                        "/afk list — lista graczy AFK\n" +
                        "/afk time <s> — zmień timeout AFK (tylko admin)\n" +
                        "/afk language <lang> — zmień język (np. english, polish)";
            }
            default -> {
                return "/afk — Toggle AFK status\n" +
                        "/afk help — Show this help\n" +
                        "/afk list — List AFK players\n" +
                        "/afk time <s> — Change AFK timeout (Admin only)\n" +
                        "/afk language <lang> — change language (eg: english, french)";
            }
        }
    }

    // Helpers for single-language messages
    public static String trNowAfk(String langKey) {
        // Each translation helper normalizes its argument first, so raw codes and null are
        // accepted, and anything unrecognised gets the English text.
        langKey = normalizeLangKey(langKey);
        return switch (langKey) {
            case "french" -> "Vous êtes maintenant AFK";
            case "spanish" -> "Ahora estás AFK";
            case "italian" -> "Sei ora AFK";
            case "german" -> "Du bist jetzt AFK";
            case "portuguese" -> "Você agora está AFK";
            case "russian" -> "Вы теперь AFK";
            case "japanese" -> "あなたはAFKになりました";
            case "korean" -> "이제 AFK 상태입니다";
            case "polish" -> "Jesteś teraz AFK";
            default -> "You are now AFK";
        };
    }

    public static String trNoLongerAfk(String langKey) {
        langKey = normalizeLangKey(langKey);
        return switch (langKey) {
            case "french" -> "Vous n'êtes plus AFK";
            case "spanish" -> "Ya no estás AFK";
            case "italian" -> "Non sei più AFK";
            case "german" -> "Du bist nicht mehr AFK";
            case "portuguese" -> "Você não está mais AFK";
            case "russian" -> "Вы больше не AFK";
            case "japanese" -> "AFK状態が解除されました";
            case "korean" -> "더 이상 AFK 상태가 아닙니다";
            case "polish" -> "Już nie jesteś AFK";
            default -> "You are no longer AFK";
        };
    }

    public static String trNoAfkPlayers(String langKey) {
        langKey = normalizeLangKey(langKey);
        return switch (langKey) {
            case "french" -> "Aucun joueur AFK";
            case "spanish" -> "Ningún jugador AFK";
            case "italian" -> "Nessun giocatore AFK";
            case "german" -> "Keine AFK-Spieler";
            case "portuguese" -> "Nenhum jogador AFK";
            case "russian" -> "Нет AFK игроков";
            case "japanese" -> "AFK プレイヤーはいません";
            case "korean" -> "AFK 플레이어가 없습니다";
            case "polish" -> "Brak graczy AFK";
            default -> "No AFK players";
        };
    }

    /**
     * Names are joined with ", ". An empty list still returns the label with nothing after it, so
     * callers need trNoAfkPlayers for that case.
     */
    public static String trAfkPlayersList(String langKey, List<String> names) {
        langKey = normalizeLangKey(langKey);
        String joined = String.join(", ", names);
        return switch (langKey) {
            case "french" -> "Joueurs AFK : " + joined;
            case "spanish" -> "Jugadores AFK: " + joined;
            case "italian" -> "Giocatori AFK: " + joined;
            case "german" -> "AFK-Spieler: " + joined;
            case "portuguese" -> "Jogadores AFK: " + joined;
            case "russian" -> "AFK игроки: " + joined;
            case "japanese" -> "AFK プレイヤー: " + joined;
            case "korean" -> "AFK 플레이어: " + joined;
            case "polish" -> "Gracze AFK: " + joined;
            default -> "AFK players: " + joined;
        };
    }

    /**
     * The seconds value is inserted as given, for example 45 produces "AFK timeout changed to
     * 45s".
     */
    public static String trIdleTimeoutChanged(String langKey, int seconds) {
        langKey = normalizeLangKey(langKey);
        return switch (langKey) {
            case "french" -> "Temps AFK changé à " + seconds + "s";
            case "spanish" -> "Tiempo AFK cambiado a " + seconds + "s";
            case "italian" -> "Timeout AFK cambiato a " + seconds + "s";
            case "german" -> "AFK-Timeout geändert auf " + seconds + "s";
            case "portuguese" -> "Tempo AFK alterado para " + seconds + "s";
            case "russian" -> "Время AFK изменено на " + seconds + "s";
            case "japanese" -> "AFK タイムアウトが " + seconds + "秒 に変更されました";
            case "korean" -> "AFK 시간 제한이 " + seconds + "초로 변경되었습니다";
            case "polish" -> "Czas AFK zmieniony na " + seconds + "s";
            default -> "AFK timeout changed to " + seconds + "s";
        };
    }

    public static String trSupportedLanguages(String langKey) {
        langKey = normalizeLangKey(langKey);
        String list = supportedLangsDisplay();
        return switch (langKey) {
            case "french" -> "Langues supportées: " + list;
            case "spanish" -> "Idiomas soportados: " + list;
            case "italian" -> "Lingue supportate: " + list;
            case "german" -> "Unterstützte Sprachen: " + list;
            case "portuguese" -> "Línguas suportadas: " + list;
            case "russian" -> "Поддерживаемые языки: " + list;
            case "japanese" -> "サポートされている言語: " + list;
            case "korean" -> "지원되는 언어: " + list;
            case "polish" -> "Obsługiwane języki: " + list;
            default -> "Supported languages: " + list;
        };
    }

    /**
     * The argument is normalized again, so an unnormalized code such as "ko" still gives the
     * Korean confirmation.
     */
    public static String trLanguageSetConfirmation(String normalizedLangKey) {
        normalizedLangKey = normalizeLangKey(normalizedLangKey);
        return switch (normalizedLangKey) {
            case "french" -> "Langue définie sur le français.";
            case "spanish" -> "Idioma establecido en español.";
            case "italian" -> "Lingua impostata su italiano.";
            case "german" -> "Sprache auf Deutsch gesetzt.";
            case "portuguese" -> "Idioma definido para português.";
            case "russian" -> "Язык установлен на русский.";
            case "japanese" -> "言語を日本語に設定しました。";
            case "korean" -> "언어가 한국어로 설정되었습니다.";
            case "polish" -> "Język ustawiony na polski.";
            default -> "Language set to English.";
        };
    }

    // --- Event handlers (tick / chat / login/logout) ---

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent evt) {
        // The event entity can be any player type, so non-server players are ignored.
        if (!(evt.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer p = (ServerPlayer) evt.getEntity();
        // Replaces any existing record with a fresh one: not AFK, position snapshot taken now, and
        // activity time set to now.
        tracked.put(p.getUUID(), new Tracked(p));
        // Passes the locale string the client reported. It has no effect if the player already
        // chose a language manually.
        setDefaultLanguageFromClient(p.getUUID(), p.getLanguage());
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent evt) {
        if (!(evt.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer p = (ServerPlayer) evt.getEntity();
        // The record is removed whether or not the player was AFK. Only an AFK player is taken out
        // of the AFK team, so their previous team is back in place when they leave.
        Tracked t = tracked.remove(p.getUUID());
        if (t != null && t.isAfk) {
            restoreOriginalTeam(p, t);
        }
    }

    @SubscribeEvent
    public static void onPlayerChat(ServerChatEvent evt) {
        if (!(evt.getPlayer() instanceof ServerPlayer)) return;
        ServerPlayer p = evt.getPlayer();
        // computeIfAbsent covers chat from a player without a record, so the activity time is
        // always recorded.
        Tracked t = tracked.computeIfAbsent(p.getUUID(), k -> new Tracked(p));
        // Chatting counts as activity even if the player has not moved, which delays the idle
        // check.
        t.lastActiveTime = System.currentTimeMillis();
        if (t.isAfk) {
            t.isAfk = false;
            restoreOriginalTeam(p, t);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent evt) {
        // Only server-side, end-of-tick events are used, so the position read below is the one
        // after this tick's movement.
        if (evt.side.isClient()) return;
        if (evt.phase != TickEvent.Phase.END) return;
        if (!(evt.player instanceof ServerPlayer)) return;
        ServerPlayer p = (ServerPlayer) evt.player;

        // The thresholds are 0.001 blocks for position and 0.5 degrees for yaw or pitch. Drift is
        // measured against the last saved snapshot, not the previous tick, so 0.0004 blocks per
        // tick adds up and counts as movement on the third tick.
        Tracked t = tracked.computeIfAbsent(p.getUUID(), k -> new Tracked(p));
        boolean moved = Math.abs(p.getX() - t.lastX) > 1e-3
                || Math.abs(p.getY() - t.lastY) > 1e-3
                || Math.abs(p.getZ() - t.lastZ) > 1e-3;
        boolean rotated = Math.abs(p.getYRot() - t.lastYaw) > 0.5 || Math.abs(p.getXRot() - t.lastPitch) > 0.5;

        if (moved || rotated) {
            // updateFrom saves the new baseline and also sets lastActiveTime to now, so a
            // returning AFK player starts a fresh idle period.
            t.updateFrom(p);
            if (t.isAfk) {
                t.isAfk = false;
                restoreOriginalTeam(p, t);
            } else {
                t.lastActiveTime = System.currentTimeMillis();
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent evt) {
        // Runs once per server tick, at its end, and uses wall-clock time, so the timeout does not
        // depend on the server's tick rate.
        if (evt.phase != TickEvent.Phase.END) return;
        long now = System.currentTimeMillis();
        // Iterates over a copy of the entries, so records added or removed by other handlers
        // during the loop do not affect this pass.
        for (var e : new ArrayList<>(tracked.entrySet())) {
            UUID id = e.getKey();
            Tracked t = e.getValue();
            // A null result is skipped, and the record stays in the map.
            ServerPlayer p = IdleTabServerUtils.getPlayerByUUID(id);
            if (p == null) continue;
            if (t.isAfk) continue; // déjà AFK
            // Uses >= so a player becomes AFK exactly at the timeout. For example, with
            // lastActiveTime 10 000 and now 40 000, the gap of 30 000 reaches the default 30 000
            // ms.
            if ((now - t.lastActiveTime) >= IDLE_MS) {
                t.isAfk = true;
                applyAfkTeam(p, t);
            }
        }
    }

    // --- API publique ---

    public static void setIdleTimeout(long ms) { IDLE_MS = ms; }
    /**
     * The value is in milliseconds. setIdleTimeout above stores its argument as is.
     */
    public static long getIdleTimeout() { return IDLE_MS; }

    /** Active/désactive le statut AFK manuellement. Retourne le nouveau statut (true = AFK). */
    public static boolean toggleManualAfk(ServerPlayer p) {
        // Switching on does not change lastActiveTime. The player's next movement, rotation or
        // chat clears the manual AFK state through the tick and chat handlers.
        Tracked t = tracked.computeIfAbsent(p.getUUID(), k -> new Tracked(p));
        if (t.isAfk) {
            t.isAfk = false;
            restoreOriginalTeam(p, t);
            // Switching off restarts the idle period, so the server tick does not mark the player
            // AFK again at once.
            t.lastActiveTime = System.currentTimeMillis();
            return false;
        } else {
            t.isAfk = true;
            applyAfkTeam(p, t);
            return true;
        }
    }

    /** Retourne la liste des noms des joueurs au statut AFK. */
    public static List<String> getAfkNames() {
        // Iteration order follows the ConcurrentHashMap, so the order of names is not fixed.
        List<String> names = new ArrayList<>();
        for (var e : tracked.entrySet()) {
            if (e.getValue().isAfk) {
                // Normally set by updateFrom. If it is missing, the live player's scoreboard name
                // is used, or else the UUID string.
                String name = e.getValue().lastName;
                if (name == null) {
                    ServerPlayer p = IdleTabServerUtils.getPlayerByUUID(e.getKey());
                    if (p != null) name = p.getScoreboardName();
                    else name = e.getKey().toString();
                }
                names.add(name);
            }
        }
        return names;
    }

    // --- Helpers pour gérer la team AFK ---

    private static void applyAfkTeam(ServerPlayer player, Tracked t) {
        // Without a server there is no scoreboard, and neither the team nor originalTeamName
        // changes.
        MinecraftServer server = player.getServer();
        if (server == null) return;
        Scoreboard scoreboard = server.getScoreboard();

        // The current team is saved before the player joins the AFK team, so restoreOriginalTeam
        // can put them back. null means the player had no team.
        PlayerTeam currentTeam = scoreboard.getPlayersTeam(player.getScoreboardName());
        t.originalTeamName = currentTeam != null ? currentTeam.getName() : null;

        PlayerTeam afkTeam = scoreboard.getPlayerTeam(AFK_TEAM_NAME);
        // The AFK team is created on first use. Each property setter is wrapped on its own, so a
        // failure in one does not stop the others or the join below.
        if (afkTeam == null) {
            afkTeam = scoreboard.addPlayerTeam(AFK_TEAM_NAME);
            try { afkTeam.setDisplayName(Component.literal("AFK")); } catch (Throwable ignored) {}
            try { afkTeam.setColor(ChatFormatting.GRAY); } catch (Throwable ignored) {}
            try { afkTeam.setPlayerPrefix(AFK_PREFIX); } catch (Throwable ignored) {}
        } else {
            // When the team already exists, its prefix is set again here.
            try { afkTeam.setPlayerPrefix(AFK_PREFIX); } catch (Throwable ignored) {}
        }

        try {
            // If the join throws, the player gets an in-chat notice, and the record still stays
            // marked AFK.
            scoreboard.addPlayerToTeam(player.getScoreboardName(), afkTeam);
        } catch (Throwable ex) {
            player.sendSystemMessage(Component.literal("[IdleTab] Impossible d'ajouter à la team AFK"));
        }
    }

    private static void restoreOriginalTeam(ServerPlayer player, Tracked t) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        Scoreboard scoreboard = server.getScoreboard();
        // The player is removed only when their current team is the AFK team, so a team they
        // joined while AFK is left alone. Errors are swallowed so the restore step below still
        // runs.
        try {
            PlayerTeam afkTeam = scoreboard.getPlayerTeam(AFK_TEAM_NAME);
            if (afkTeam != null) {
                PlayerTeam current = scoreboard.getPlayersTeam(player.getScoreboardName());
                if (current != null && AFK_TEAM_NAME.equals(current.getName())) {
                    scoreboard.removePlayerFromTeam(player.getScoreboardName(), afkTeam);
                }
            }
        } catch (Throwable ignored) {}
        // The saved team is rejoined only if it still exists on the scoreboard.
        if (t.originalTeamName != null) {
            try {
                PlayerTeam orig = scoreboard.getPlayerTeam(t.originalTeamName);
                if (orig != null) scoreboard.addPlayerToTeam(player.getScoreboardName(), orig);
            } catch (Throwable ignored) {}
        }
        // The saved name is cleared so that a later restore does not move the player back into an
        // old team.
        t.originalTeamName = null;
    }

    // --- classe interne pour garder l'état d'un joueur ---
    static final class Tracked {
        /**
         * Mutable per-player state, changed by the tick, chat and toggle paths without extra
         * locking.
         */
        final UUID uuid;
        /**
         * These position and view-angle fields are the baseline that onPlayerTick compares
         * against. They change only when movement or rotation passes the thresholds.
         */
        double lastX, lastY, lastZ;
        float lastYaw, lastPitch;
        /**
         * Wall-clock milliseconds of the last counted activity, compared with IDLE_MS on each
         * server tick.
         */
        long lastActiveTime;
        boolean isAfk = false;
        /**
         * Set by applyAfkTeam and cleared by restoreOriginalTeam. null means the player had no
         * team when they became AFK.
         */
        String originalTeamName = null;
        String lastName = null;

        /**
         * Takes a snapshot at creation, so the first tick compares against the position the player
         * had when the record was made.
         */
        Tracked(ServerPlayer p) {
            this.uuid = p.getUUID();
            updateFrom(p);
        }

        void updateFrom(ServerPlayer p) {
            this.lastX = p.getX();
            this.lastY = p.getY();
            this.lastZ = p.getZ();
            this.lastYaw = p.getYRot();
            this.lastPitch = p.getXRot();
            this.lastActiveTime = System.currentTimeMillis();
            // The name falls back from the scoreboard name to the display name, and then to the
            // UUID string, so lastName is not left null after a snapshot.
            try { this.lastName = p.getScoreboardName(); } catch (Throwable ignored) {
                try { this.lastName = p.getName().getString(); } catch (Throwable ignore) { this.lastName = uuid.toString(); }
            }
        }
    }
}
