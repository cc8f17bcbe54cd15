// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    public final MinecraftServer server;
    private final int permission;
    /** 実行者（コンソールなら null） */
    public final Entity entity;

    public CommandSourceStack(MinecraftServer server, int permission, Entity entity) {
        this.server = server;
        this.permission = permission;
        this.entity = entity;
    }

    public boolean m_6761_(int level) { return permission >= level; }

    /** 実行結果はコンソールに表示 */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        // The broadcast flag is ignored; Minecraft may also relay the message to operators.
        System.out.println(message.get().getString());
    }
}
