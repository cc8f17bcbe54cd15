// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this, new DimensionDataStorage());
    private final GameRules gameRules = new GameRules();

    public ServerLevel m_129783_() { return overworld; }

    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }

    public GameRules m_129900_() { return gameRules; }
}
