// スタンドイン：本物の Brigadier ではない代用品
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final List<String> list = new ArrayList<>();
    /** 入力途中の語 */
    private final String remaining;

    public SuggestionsBuilder(String remaining) { this.remaining = remaining; }

    /** 入力途中の語で始まるものだけ加える */
    public SuggestionsBuilder suggest(String text) {
        // Only prefix matches are kept here; Brigadier adds any text except one equal to the
        // remaining input.
        if (text.startsWith(remaining)) list.add(text);
        return this;
    }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions(list)); }
}
