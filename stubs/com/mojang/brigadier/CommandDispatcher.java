// Stand-in de Brigadier, qu’aucun registre accessible ne sert.
package com.mojang.brigadier;

import java.util.List;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

/** L’arbre des commandes : enregistre, exécute une ligne tapée et propose des suggestions. */
public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Exécute une ligne tapée (sans le « / ») pour une source. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        String[] words = input.trim().split(" +");
        ArgumentBuilder<S> node = walk(words, words.length, context);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: /" + input.trim());
        }
        return node.getCommand().run(context);
    }

    /** Ce que propose la touche Tab pour le dernier mot d’une ligne partielle (sans le « / »). */
    public List<String> getCompletionSuggestions(String partial, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        String[] words = partial.split(" ", -1);
        ArgumentBuilder<S> node = walk(words, words.length - 1, context);
        SuggestionsBuilder builder = new SuggestionsBuilder(words[words.length - 1]);
        if (node != null) {
            for (ArgumentBuilder<S> child : node.getArguments()) {
                if (!child.getRequirement().test(source)) continue;
                if (!(child instanceof RequiredArgumentBuilder<S, ?> argument)) {
                    builder.suggest(child.getName());
                } else if (argument.getSuggestionsProvider() != null) {
                    argument.getSuggestionsProvider().getSuggestions(context, builder);
                }
            }
        }
        return builder.buildFuture().join();
    }

    /** Descend l’arbre mot à mot ; un littéral exact passe avant un argument. Null si un mot ne mène nulle part. */
    private ArgumentBuilder<S> walk(String[] words, int count, CommandContext<S> context) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        for (int i = 0; i < count && node != null; i++) {
            ArgumentBuilder<S> next = null;
            RequiredArgumentBuilder<S, ?> argument = null;
            for (ArgumentBuilder<S> child : node.getArguments()) {
                if (!child.getRequirement().test(context.getSource())) continue;
                if (child instanceof RequiredArgumentBuilder<S, ?> required) {
                    if (argument == null) argument = required;
                } else if (child.getName().equals(words[i])) {
                    next = child;
                }
            }
            if (next == null && argument != null) {
                context.putArgument(argument.getName(), argument.getType().parse(words[i]));
                next = argument;
            }
            node = next;
        }
        return node;
    }
}
