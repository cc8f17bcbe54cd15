// スタンドイン：本物の Brigadier ではない代用品
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> list) {}
