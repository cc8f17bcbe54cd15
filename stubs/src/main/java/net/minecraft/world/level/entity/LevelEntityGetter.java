// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.world.level.entity;

public interface LevelEntityGetter<T> {
    Iterable<T> m_142273_();
}
