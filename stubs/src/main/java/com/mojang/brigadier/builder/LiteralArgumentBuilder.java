// スタンドイン：本物の Brigadier ではない代用品
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    public final String literal;

    /**
     * Brigadier makes this constructor protected and offers a static literal factory.
     */
    public LiteralArgumentBuilder(String literal) { this.literal = literal; }

    @Override
    public boolean parse(String word, CommandContext<S> context) { return literal.equals(word); }

    @Override
    public void suggest(CommandContext<S> context, SuggestionsBuilder builder) { builder.suggest(literal); }
}
