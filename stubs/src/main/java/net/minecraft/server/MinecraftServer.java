// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final ServerLevel overworld;
    private final GameRules gameRules = new GameRules();

    /** 起動：現在のサーバーになり、コマンドの登録を通知する */
    public MinecraftServer(Path worldDir) {
        overworld = new ServerLevel(this, new DimensionDataStorage(worldDir.resolve("data")));
        ServerLifecycleHooks.handleServerStarting(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public ServerLevel m_129783_() { return overworld; }

    /**
     * Only the overworld exists here; Minecraft also has the Nether and the End.
     */
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }

    public GameRules m_129900_() { return gameRules; }

    public ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(overworld, name);
        overworld.entities.add(player);
        System.out.println(name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void tick() {
        // Only the two Forge server tick events are posted; no level or entity is ticked, unlike
        // Minecraft.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** 停止：セーブデータを書き出す */
    public void stop() throws IOException {
        overworld.m_8895_().save();
        ServerLifecycleHooks.handleServerStopped(this);
    }
}
