// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }
}
