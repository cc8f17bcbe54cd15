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

    @Override
    public String name() { return name; }

    /** 死亡後、効果なし・体力満タンでリスポーン */
    @Override
    public void die() {
        // The same object respawns in place; Minecraft replaces the player with a new ServerPlayer
        // on respawn.
        super.die();
        health = 20.0F;
        effects.clear();
        m_9236_().entities.add(this);
        System.out.println(name + " respawned");
    }

    /** チャットはコンソールに表示 */
    public void m_213846_(Component message) {
        System.out.println("Chat to " + name + ": " + message.getString());
    }
}
