// スタンドイン：本物の Brigadier ではない代用品
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Brigadier parses from a StringReader; here from a single word.
 */
public interface ArgumentType<T> {
    /** 1 語を値にする */
    T parse(String word) throws CommandSyntaxException;
}
