/*
 * Exercises the mod through console lines fed to a MinecraftServer whose printed output lands in
 * an in-memory buffer. Lines such as join, move, chat and leave act for players, a leading player
 * name sends the rest as that player's command, and tick advances the server. Each test checks the
 * printed text, scoreboard teams or AFKManager's static state. Because the AFK timeout is read
 * statically from AFKManager, start sets it back to 600 seconds before every test.
 */
package com.example.idletab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Chaque test part du mod tel que le serveur stand-in le charge (mods.toml, @Mod, abonnés, /afk). */
class IdleTabTest {
    /**
     * Holds everything the server prints; run empties it first, so each call returns only the
     * output of its own lines.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private MinecraftServer server;

    @BeforeEach
    void start() throws Exception {
        // Autoflush with UTF-8 keeps accented French and German replies intact when run decodes
        // the buffer.
        server = new MinecraftServer(new PrintStream(output, true, StandardCharsets.UTF_8));
        // Tests that set 1 s or 5 s would otherwise leave that timeout for the next test.
        run("/afk time 600");
    }

    @AfterEach
    void stop() {
        run("stop");
    }

    /** Passe des lignes à la console et renvoie ce qu’elles ont affiché. */
    private String run(String... lines) {
        // Drops earlier output, such as from joins, so exact-string assertions see only these
        // lines.
        output.reset();
        for (String line : lines) server.handle(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    /**
     * Null when the player is in no team, so tests can assert a team was removed and not just
     * renamed.
     */
    private String teamOf(String player) {
        var team = server.getScoreboard().getPlayersTeam(player);
        return team == null ? null : team.getName();
    }

    @Test
    void stillPlayerGoesAfkAfterIdleTime() throws Exception {
        // With a 1 s timeout, the first tick comes too early; sleeping 1100 ms puts the second
        // tick 100 ms past the limit.
        run("join ann", "/afk time 1");
        server.tick();
        assertNull(teamOf("ann"));
        Thread.sleep(1100);
        server.tick();
        assertEquals("IDLETAB_AFK", teamOf("ann"));
        assertTrue(run("tab").contains("[AFK] ann (gray)"));
    }

    @Test
    void movingTurningChattingAndLeavingEndAfk() {
        // Each player leaves AFK a different way: bea moves, eve only turns (yaw 90), cid chats
        // and dan logs out.
        run("join bea", "team red bea", "join eve", "join cid", "team blue cid", "join dan", "team blue dan",
                "bea /afk", "eve /afk", "cid /afk", "dan /afk");
        run("move bea 1 0 0", "move eve 0 0 0 90 0", "chat cid hi", "leave dan");
        server.tick();
        // Players who had a team before going AFK get it back, and eve, who had none, ends in
        // none.
        assertEquals("red", teamOf("bea"));
        assertNull(teamOf("eve"));
        assertEquals("blue", teamOf("cid"));
        assertEquals("blue", teamOf("dan"));
        assertTrue(run("/afk list").contains("No AFK players"));
    }

    @Test
    void afkToggles() {
        run("join fay");
        // The same command switches AFK on, then off.
        assertEquals("[fay] You are now AFK\n", run("fay /afk"));
        assertEquals("[fay] You are no longer AFK\n", run("fay /afk"));
    }

    @Test
    void afkHelp() {
        run("join gus");
        assertTrue(run("gus /afk help").startsWith("[gus] /afk — Toggle AFK status\n/afk help — Show this help"));
    }

    @Test
    void afkListForPlayerAndConsole() {
        run("join hal", "join ida");
        assertEquals("[hal] No AFK players\n", run("hal /afk list"));
        run("hal /afk");
        assertEquals("[ida] AFK players: hal\n", run("ida /afk list"));
        assertEquals("AFK players: hal\n", run("/afk list"));
    }

    @Test
    void afkTimeIsForOpsAndAtLeastOneSecond() {
        run("join jay");
        // Without op the time branch is not offered, so the line fails as unknown and the timeout
        // stays at 600 s.
        assertTrue(run("jay /afk time 5").startsWith("[jay] Unknown or incomplete command"));
        assertEquals(600_000L, AFKManager.getIdleTimeout());
        run("op jay");
        // Seconds become milliseconds: 5 gives 5_000.
        assertEquals("[jay] AFK timeout changed to 5s\n", run("jay /afk time 5"));
        assertEquals(5_000L, AFKManager.getIdleTimeout());
        // 0 is under the minimum of 1 and is refused, leaving 5_000 in place.
        assertTrue(run("jay /afk time 0").contains("at least 1"));
        assertEquals(5_000L, AFKManager.getIdleTimeout());
    }

    @Test
    void afkLanguageListSetAndSuggestions() {
        run("join kim");
        assertTrue(run("kim /afk language list").startsWith("[kim] Supported languages: english, french, spanish"));
        assertEquals("[kim] Langue définie sur le français.\n", run("kim /afk language fr"));
        assertEquals("[kim] Vous êtes maintenant AFK\n", run("kim /afk"));
        // The typed prefix p keeps only portuguese and polish, in that order.
        assertEquals("Suggestions: portuguese, polish\n", run("complete kim /afk language p"));
    }

    @Test
    void clientLanguageIsDefaultUntilOneIsSetByHand() {
        // The client's de_de locale decides replies until a language is chosen by hand.
        run("join lea de_de");
        assertEquals("[lea] Du bist jetzt AFK\n", run("lea /afk"));
        run("lea /afk language english");
        assertEquals("[lea] You are no longer AFK\n", run("lea /afk"));
    }

    @Test
    void languageKeysFromCodesAndNames() {
        // Codes match in any case, names are trimmed, and unknown or null input falls back to
        // english.
        assertEquals("english", AFKManager.normalizeLangKey("EN_us"));
        assertEquals("french", AFKManager.normalizeLangKey(" French "));
        assertEquals("english", AFKManager.normalizeLangKey("klingon"));
        assertEquals("english", AFKManager.normalizeLangKey(null));
        assertEquals("portuguese", AFKManager.mapClientLangToKey("PT_br"));
        assertEquals("english", AFKManager.mapClientLangToKey("zh_cn"));
        assertEquals("english", AFKManager.mapClientLangToKey(null));
    }

    @Test
    void afkFromConsoleNeedsAPlayer() {
        // The console has no player, so a bare /afk is refused.
        assertEquals("A player is required to run this command here\n", run("/afk"));
    }
}
