// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType type;
    private final Level level;
    private final UUID uuid;

    /**
     * Takes its UUID as an argument; Minecraft's Entity makes its own.
     */
    public Entity(EntityType type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() { return uuid; }

    public Level m_9236_() { return level; }

    public EntityType m_6095_() { return type; }
}
