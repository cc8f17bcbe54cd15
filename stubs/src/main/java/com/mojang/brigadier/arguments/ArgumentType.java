// スタンドイン：本物の Brigadier ではない代用品
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {}
