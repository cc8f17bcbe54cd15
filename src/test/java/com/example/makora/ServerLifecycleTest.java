/*
 * Checks the config events and the data saved across host restarts on one world directory. The
 * second test writes stages and exclusions, stops the host, and then boots a new console on the
 * same directory. Anything that comes back after the restart was read from what the first host
 * saved.
 */
package com.example.makora;

import static com.example.makora.Console.damage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 設定イベントと、サーバー再起動をまたぐ保存 */
class ServerLifecycleTest {
    @TempDir
    Path world;

    @Test
    void configIsLoggedOnLoadAndOnReload() throws Exception {
        Console console = new Console(world);
        // The config value is logged during startup, before any command is run.
        assertTrue(console.startup.contains("Config loaded: damageReductionPerStage = 0.1"));
        assertTrue(console.run("reloadconfig").contains("Config reloaded"));
    }

    @Test
    void stagesAndExclusionsComeBackAfterARestart() throws Exception {
        // stop comes last, so the data is written before the new console reads the same world.
        new Console(world).run("defenseadaptation set @a minecraft:zombie 60",
                "environmentadaptation exclude @a makora:fall", "attackadaptation exclude @a minecraft:spider",
                "defenseadaptation exclude @a minecraft:creeper", "effectadaptation include @a minecraft:speed", "stop");

        Console restarted = new Console(world);
        // The zombie defense stage of 60 survives the restart: 10 × (1 − 0.6) = 4.
        assertEquals(10 * 0.4, damage(restarted.run("hurt minecraft:zombie 10")), 0.01);
        String fall = restarted.run("hurt fall 4");
        assertFalse(fall.contains("環境適応開始"));
        assertEquals(4, damage(fall), 0.01);
        assertFalse(restarted.run("attack minecraft:spider 1").contains("攻撃適応開始"));
        // The spider and creeper exclusions survive the restart as well.
        assertFalse(restarted.run("hurt minecraft:creeper 1").contains("防御適応開始"));
        // 再ログインでも既定の除外に戻らない
        assertTrue(restarted.run("effect minecraft:speed").contains("§b[効果適応開始] 対象:Speed"));
    }
}
