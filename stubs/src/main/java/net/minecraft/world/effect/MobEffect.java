// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffect {
    private final boolean beneficial;
    private final Component name;

    /**
     * Takes a flag and a display name; Minecraft takes a category and a colour.
     */
    public MobEffect(boolean beneficial, String name) {
        this.beneficial = beneficial;
        this.name = Component.m_237113_(name);
    }

    public boolean m_19486_() { return beneficial; }

    public Component m_19482_() { return name; }
}
