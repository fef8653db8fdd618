/*
 * Registers the /afk command tree with Brigadier when Forge fires its command-registration event,
 * and sends each subcommand to static AFKManager calls. Those calls handle the manual AFK toggle,
 * the list of AFK names, the global idle timeout and each player's language, and they return the
 * translated reply text. Every branch looks up the caller's language by UUID before building its
 * reply. The list, time and language-list branches fall back to "english" when the source is not a
 * player. The class keeps no state of its own, and all shared state sits behind AFKManager.
 */
package com.example.idletab;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes the static methods to the FORGE bus, which is where RegisterCommandsEvent is posted,
 * so no instance of this class is ever created.
 */
@Mod.EventBusSubscriber(modid = IdleTabMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CommandHandler {

    /**
     * /afk                        - active ou désactive l’AFK manuel
     * /afk language list          - liste les langues supportées par le mod
     * /afk language <code>        - définit la langue de l’auteur de commande
     * /afk help                   - affiche l’aide selon la langue du joueur
     * /afk list                   - liste les joueurs AFK selon la langue du demandeur
     * /afk time <secondes>        - (OP) modifie globalement le délai d’inactivité pour détecter l’AFK
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        var dispatcher = event.getDispatcher();

        dispatcher.register(
            Commands.literal("afk")
                // ----------------------
                // /afk (toggle AFK manuel)
                // ----------------------
                .executes(ctx -> {
                    // getPlayerOrException throws CommandSyntaxException for a console or
                    // command-block source, and Brigadier reports that as a failed command, so
                    // bare /afk, help and language <code> only work for players.
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    String lang = AFKManager.getPlayerLanguage(p.getUUID());
                    // Returns the state after the toggle, so true means the player has just become
                    // AFK and gets the "now AFK" text.
                    boolean nowAfk = AFKManager.toggleManualAfk(p);

                    if (nowAfk) {
                        p.sendSystemMessage(Component.literal(AFKManager.trNowAfk(lang)));
                    } else {
                        p.sendSystemMessage(Component.literal(AFKManager.trNoLongerAfk(lang)));
                    }
                    // Returning 1 tells Brigadier the command succeeded once.
                    return 1;
                })
                // ----------------------
                // /afk help
                // ----------------------
                .then(Commands.literal("help")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        String lang = AFKManager.getPlayerLanguage(player.getUUID());
                        String helpMessage = AFKManager.getHelpText(lang);
                        player.sendSystemMessage(Component.literal(helpMessage));
                        return 1;
                    })
                )
                // ----------------------
                // /afk list
                // ----------------------
                .then(Commands.literal("list")
                    .executes(ctx -> {
                        CommandSourceStack src = ctx.getSource();
                        // Déterminer la langue de l’auteur :
                        String lang;
                        // The try/catch lets the console run /afk list, getting the English text
                        // instead of the exception that the player-only branches raise.
                        try {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            lang = AFKManager.getPlayerLanguage(p.getUUID());
                        } catch (CommandSyntaxException ignored) {
                            lang = "english";
                        }
                        // lang is assigned in two branches, so it is not effectively final and
                        // cannot be captured by the Supplier lambda below; this copy can.
                        String replyLang = lang;

                        List<String> afks = AFKManager.getAfkNames();
                        if (afks.isEmpty()) {
                            // sendSuccess takes a Supplier, and false keeps the reply from being
                            // relayed to other operators.
                            src.sendSuccess(() -> Component.literal(AFKManager.trNoAfkPlayers(replyLang)), false);
                        } else {
                            // Here the message is built eagerly outside the lambda, so the
                            // non-final lang can be used directly.
                            String listMessage = AFKManager.trAfkPlayersList(lang, afks);
                            src.sendSuccess(() -> Component.literal(listMessage), false);
                        }
                        return 1;
                    })
                )
                // ----------------------
                // /afk time <secondes>
                // ----------------------
                .then(Commands.literal("time")
                        .requires(src -> src.hasPermission(2)) // réservé aux OPs
                        .then(Commands.argument("seconds", IntegerArgumentType.integer(1))
                                .executes(ctx -> {
                                    // On récupère la langue de l’auteur (OP) s’il est joueur
                                    String lang;
                                    try {
                                        ServerPlayer p = ctx.getSource().getPlayerOrException();
                                        lang = AFKManager.getPlayerLanguage(p.getUUID());
                                    } catch (CommandSyntaxException ignored) {
                                        lang = "english";
                                    }
                                    String replyLang = lang;

                                    // IntegerArgumentType.integer(1) makes Brigadier reject values
                                    // below 1 before this runs, so seconds is at least 1, and the
                                    // hasPermission(2) check hides the branch from non-operators.
                                    int seconds = IntegerArgumentType.getInteger(ctx, "seconds");
                                    // The 1000L literal makes the multiplication long, so large
                                    // inputs cannot overflow int; for example, 300 seconds becomes
                                    // 300000 ms.
                                    AFKManager.setIdleTimeout(seconds * 1000L);

                                    // true relays the change notice to other operators, unlike the
                                    // informational replies elsewhere.
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal(AFKManager.trIdleTimeoutChanged(replyLang, seconds)),
                                            true
                                    );
                                    return 1;
                                })
                        )
                )
                // ----------------------
                // /afk language list
                // ----------------------
                .then(Commands.literal("language")
                    .then(Commands.literal("list")
                        .executes(ctx -> {
                            String lang;
                            try {
                                ServerPlayer p = ctx.getSource().getPlayerOrException();
                                lang = AFKManager.getPlayerLanguage(p.getUUID());
                            } catch (CommandSyntaxException ignored) {
                                lang = "english";
                            }
                            String replyLang = lang;
                            ctx.getSource().sendSuccess(
                                () -> Component.literal(AFKManager.trSupportedLanguages(replyLang)),
                                false
                            );
                            return 1;
                        })
                    )
                    // ----------------------
                    // /afk language <code>
                    // ----------------------
                    .then(Commands.argument("lang", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            // Offers every supported language key as a tab-completion for the word
                            // argument.
                            for (String s : AFKManager.getSupportedLangs()) {
                                builder.suggest(s);
                            }
                            return builder.buildFuture();
                        })
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // Lowercasing with Locale.ROOT keeps the result independent of the
                            // server's default locale before normalizeLangKey maps it to a stored
                            // key.
                            String input = StringArgumentType.getString(ctx, "lang").toLowerCase(Locale.ROOT);
                            String normalized = AFKManager.normalizeLangKey(input);
                            // An unknown key changes nothing, replies with the supported list in
                            // the player's current language and returns 0 to signal that no change
                            // was made.
                            if (!AFKManager.getSupportedLangs().contains(normalized)) {
                                String lang = AFKManager.getPlayerLanguage(player.getUUID());
                                player.sendSystemMessage(Component.literal(AFKManager.trSupportedLanguages(lang)));
                                return 0;
                            }
                            // On définit la langue du joueur
                            AFKManager.setPlayerLanguage(player.getUUID(), normalized);

                            // On envoie la confirmation directement dans la langue choisie
                            String confirm = AFKManager.trLanguageSetConfirmation(normalized);
                            // The confirmation uses the newly chosen key directly, so it appears
                            // in the new language without looking the player's setting up again.
                            player.sendSystemMessage(Component.literal(confirm));

                            return 1;
                        })
                    )
                )
        );
    }
}
