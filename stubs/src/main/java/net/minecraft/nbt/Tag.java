// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {}
