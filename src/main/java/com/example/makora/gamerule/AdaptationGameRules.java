/*
 * Holds the "keepadaptation" boolean game rule in the player category, default false: register
 * creates the key during setup and get reads its current value from the server's rules.
 */
package com.example.makora.gamerule;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;

public class AdaptationGameRules {

    public static GameRules.Key<GameRules.BooleanValue> KEEP_ADAPTATION;

    /**
     * MOD SETUP（FMLCommonSetupEvent）で呼び出す
     */
    public static void register() {
        KEEP_ADAPTATION = GameRules.m_46189_(
            "keepadaptation",
            GameRules.Category.PLAYER,
            GameRules.BooleanValue.m_46250_(false) // デフォルト false
        );
    }

    /**
     * 実行時にサーバーのゲームルールから値を取得
     */
    public static boolean get(MinecraftServer server) {
        // Needs register() to have run first, since KEEP_ADAPTATION stays null until then.
        return server.m_129900_().m_46207_(KEEP_ADAPTATION);
    }
}
