// Stand-in de Brigadier, qu’aucun registre accessible ne sert.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

/** Un argument nommé, lu par son type, avec ses suggestions. */
public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S> {
    private final ArgumentType<T> type;
    private SuggestionProvider<S> suggestionsProvider;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        super(name);
        this.type = type;
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        this.suggestionsProvider = provider;
        return this;
    }

    public ArgumentType<T> getType() { return type; }
    public SuggestionProvider<S> getSuggestionsProvider() { return suggestionsProvider; }
}
