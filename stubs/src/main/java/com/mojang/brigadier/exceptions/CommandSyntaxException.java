// スタンドイン：本物の Brigadier ではない代用品
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier builds this from an exception type and a message.
     */
    public CommandSyntaxException(String message) { super(message); }
}
