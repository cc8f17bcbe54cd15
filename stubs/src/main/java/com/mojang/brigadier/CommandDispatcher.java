// スタンドイン：本物の Brigadier ではない代用品
package com.mojang.brigadier;

import java.util.List;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

/**
 * Unlike Brigadier, which builds separate command nodes and keeps a parse result with ranges, this
 * stub walks the builders themselves and works one word at a time.
 */
public class CommandDispatcher<S> {
    /** 根の節（名前なし） */
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) { root.then(command); }

    /** 入力を 1 語ずつ木でたどり、行き着いた節のコマンドを実行する */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        // The input is split on runs of spaces, so each argument here is exactly one word;
        // Brigadier reads arguments with a StringReader, so one argument can span several words.
        String[] words = input.trim().split(" +");
        ArgumentBuilder<S, ?> node = walk(words, words.length, context);
        if (node.command == null) throw unknown();
        return node.command.run(context);
    }

    /** 入力途中の最後の語の候補：リテラル名、または引数の suggests が出すもの */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        String[] words = input.split(" ", -1);
        SuggestionsBuilder builder = new SuggestionsBuilder(words[words.length - 1]);
        for (ArgumentBuilder<S, ?> child : walk(words, words.length - 1, context).children)
            if (child.requirement.test(source)) child.suggest(context, builder);
        return builder.buildFuture().join().list();
    }

    /** 先頭から count 語をたどる。使えない節（requires が拒む）は無いものとする */
    private ArgumentBuilder<S, ?> walk(String[] words, int count, CommandContext<S> context)
            throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        for (int i = 0; i < count; i++) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = unknown();
            for (ArgumentBuilder<S, ?> child : node.children) {
                if (next != null || !child.requirement.test(context.getSource())) continue;
                try {
                    if (child.parse(words[i], context)) next = child;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) throw error;
            node = next;
        }
        return node;
    }

    private static CommandSyntaxException unknown() {
        return new CommandSyntaxException("Unknown or incomplete command");
    }
}
