// スタンドイン：本物の Forge 47 ではない代用品
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    public static void handleServerStarting(MinecraftServer server) { currentServer = server; }

    public static void handleServerStopped(MinecraftServer server) { currentServer = null; }
}
