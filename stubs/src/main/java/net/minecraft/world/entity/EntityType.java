// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public class EntityType {
    private final Component description;

    /**
     * Literal text, unlike Minecraft's translatable description.
     */
    public EntityType(String name) { this.description = Component.m_237113_(name); }

    public Component m_20676_() { return description; }
}
