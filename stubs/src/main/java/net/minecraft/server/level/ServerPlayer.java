// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final String name;

    /** オフラインモードの UUID（名前から決まる） */
    public ServerPlayer(ServerLevel level, String name) {
        super(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("player")), level,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    /** チャットはコンソールに表示 */
    public void m_213846_(Component message) {
        System.out.println("Chat to " + name + ": " + message.getString());
    }
}
