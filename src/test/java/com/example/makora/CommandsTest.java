/*
 * Drives the four adaptation commands and tab completion through the console, checking both the
 * chat line each command prints and the damage reported by the next attack or hurt line. Within a
 * test the commands run in order, so later assertions see the stages and exclusions that earlier
 * lines left behind. damage() reads only the last amount printed in an output, and every damage
 * comparison allows a tolerance of 0.01.
 */
package com.example.makora;

import static com.example.makora.Console.damage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** コンソールから打つ四つの OP コマンドと補完 */
class CommandsTest {
    /**
     * JUnit gives each test its own temporary directory, so saved adaptation data from one test
     * cannot reach another.
     */
    @TempDir
    Path world;
    Console console;

    @BeforeEach
    void start() throws Exception {
        // A new console per test boots the host again, so every test starts with no stages and no
        // exclusions.
        console = new Console(world);
    }

    @Test
    void attackAdaptationCommand() throws Exception {
        // The exclude and the hit go in one run call, so the captured text holds both the
        // exclusion message and the damage line.
        String excluded = console.run("attackadaptation exclude @a minecraft:skeleton", "attack minecraft:skeleton 4");
        assertTrue(excluded.contains("§c[攻撃適応除外] 対象:Skeleton"));
        assertFalse(excluded.contains("攻撃適応開始"));
        // With the target excluded, the 4 damage dealt is not raised and no adaptation start is
        // printed.
        assertEquals(4, damage(excluded), 0.01);

        // Include undoes the exclusion before the stage is set.
        console.run("attackadaptation include @a minecraft:skeleton");
        String set = console.run("attackadaptation set @a minecraft:skeleton 50", "attack minecraft:skeleton 4");
        assertTrue(set.contains("§c[攻撃適応進行 50%] 対象:Skeleton"));
        // An attack stage of 50% scales dealt damage by 1 + 0.5, so 4 becomes 6.
        assertEquals(4 * 1.5, damage(set), 0.01);

        // add で 100% に：殴られた MOB は有益な効果を失う
        String full = console.run("attackadaptation add @a minecraft:skeleton 50",
                "effect minecraft:speed minecraft:skeleton", "attack minecraft:skeleton 1");
        assertTrue(full.contains("Skeleton: effect Speed removed"));
        // At 100% the multiplier is 2, so 1 damage becomes 2.
        assertEquals(1 * 2, damage(full), 0.01);

        // The all target sets one shared stage, shown as 全Mob, which also reaches a spider that
        // has no stage of its own: 4 × 1.2 = 4.8.
        String all = console.run("attackadaptation set @a all 20", "attack minecraft:spider 4");
        assertTrue(all.contains("§c[攻撃適応進行 20%] 対象:全Mob"));
        assertEquals(4 * 1.2, damage(all), 0.01);
    }

    @Test
    void defenseAdaptationCommand() throws Exception {
        // Defense acts on hurt lines; an excluded zombie's 4 damage passes through unchanged and
        // starts nothing.
        String excluded = console.run("defenseadaptation exclude @a minecraft:zombie", "hurt minecraft:zombie 4");
        assertFalse(excluded.contains("防御適応開始"));
        assertEquals(4, damage(excluded), 0.01);

        console.run("defenseadaptation include @a minecraft:zombie");
        String set = console.run("defenseadaptation set @a minecraft:zombie 50", "hurt minecraft:zombie 4");
        assertTrue(set.contains("§a[防御適応進行 50%] 対象:Zombie"));
        // A defense stage of 50% cuts damage taken by half, the mirror of the attack multiplier: 4
        // × (1 − 0.5) = 2.
        assertEquals(4 * 0.5, damage(set), 0.01);

        // Add stacks 50 onto the existing 50, so at 100% the 4 damage drops to 0 and the knockback
        // is also cancelled.
        String full = console.run("defenseadaptation add @a minecraft:zombie 50", "hurt minecraft:zombie 4");
        assertEquals(0, damage(full), 0.01);
        assertTrue(full.contains("Steve was not knocked back"));

        // The all target at 100 covers a creeper that has no stage of its own, so its 4 damage
        // becomes 0.
        String all = console.run("defenseadaptation set @a all 100", "hurt minecraft:creeper 4");
        assertTrue(all.contains("§a[防御適応進行 100%] 対象:全Mob"));
        assertEquals(0, damage(all), 0.01);
    }

    @Test
    void effectAdaptationCommand() throws Exception {
        // Poison is applied before the stage is set, so the 100% stage has an active effect to
        // remove.
        console.run("effect minecraft:poison");
        // The wait lets time pass, so the full stage can remove the Poison that is already
        // running.
        String set = console.run("effectadaptation set @a minecraft:poison 100", "wait 0.1");
        assertTrue(set.contains("§b[効果適応進行 100%] 対象:Poison"));
        assertTrue(set.contains("Steve: effect Poison removed"));
        // Once the stage is at 100%, a new Poison is refused outright rather than added.
        assertTrue(console.run("effect minecraft:poison").contains("Steve: effect Poison denied"));

        // Two adds of 60 and 40 accumulate to 100, unlike environment add, so the Slowness applied
        // afterwards is denied.
        assertTrue(console.run("effectadaptation add @a minecraft:slowness 60", "effectadaptation add @a minecraft:slowness 40",
                "effect minecraft:slowness").contains("Steve: effect Slowness denied"));
        // all_debuff at 100 covers Wither, which has no stage of its own.
        assertTrue(console.run("effectadaptation set @a all_debuff 100", "effect minecraft:wither")
                .contains("Steve: effect Wither denied"));

        // ログインで除外されたバフも include で適応対象に
        console.run("effectadaptation include @a all_buff", "effectadaptation exclude @a minecraft:speed");
        // The exclude, given after the include, keeps Speed out.
        assertFalse(console.run("effect minecraft:speed").contains("効果適応開始"));
        // Strength still starts adapting, so the Speed exclude touched only Speed.
        assertTrue(console.run("effect minecraft:strength").contains("§b[効果適応開始] 対象:Strength"));
    }

    @Test
    void environmentAdaptationCommand() throws Exception {
        // The makora:fall exclusion matches the hurt fall line, whose target is shown as 落下; the 4
        // damage passes through unchanged.
        String excluded = console.run("environmentadaptation exclude @a makora:fall", "hurt fall 4");
        assertTrue(excluded.contains("§2[環境適応除外] 対象:落下"));
        assertFalse(excluded.contains("環境適応開始"));
        assertEquals(4, damage(excluded), 0.01);

        console.run("environmentadaptation include @a makora:fall");
        String set = console.run("environmentadaptation set @a makora:fall 50", "hurt fall 4");
        assertTrue(set.contains("§2[環境適応進行 50%] 対象:落下"));
        // A 50% stage halves fall damage: 4 becomes 2.
        assertEquals(4 * 0.5, damage(set), 0.01);
        // add は set と同じ（累積しない）
        assertEquals(4 * 0.8, damage(console.run("environmentadaptation add @a makora:fall 20", "hurt fall 4")), 0.01);

        // makora:all at 100 reaches lava, which has no stage of its own, and is shown as 全環境: 4
        // becomes 0.
        String all = console.run("environmentadaptation set @a makora:all 100", "hurt lava 4");
        assertTrue(all.contains("§2[環境適応進行 100%] 対象:全環境"));
        assertEquals(0, damage(all), 0.01);
    }

    @Test
    void tabCompletionListsLiteralsAndWhatSuggestsOffers() throws Exception {
        // A partial literal completes to the one command that matches it.
        assertEquals("attackadaptation", console.run("suggest att").trim());
        // After the selector, the target list shows all first and then the entity ids as the host
        // offers them, including minecraft:player.
        assertEquals("all minecraft:pig minecraft:zombie minecraft:skeleton minecraft:spider minecraft:creeper minecraft:player",
                console.run("suggest attackadaptation set @a ").trim());
        // Suggestions are filtered by prefix, so only the two ids that begin with makora:f remain.
        assertEquals("makora:fall makora:fire", console.run("suggest environmentadaptation set @a makora:f").trim());
    }

    @Test
    void refusedCommandsChangeNothing() throws Exception {
        // A command placed behind an unknown literal is rejected by the dispatcher.
        assertTrue(console.run("player defenseadaptation set @a minecraft:zombie 100").contains("Unknown or incomplete command"));
        // The percent argument is capped at 100, so 150 fails while parsing.
        assertTrue(console.run("defenseadaptation set @a minecraft:zombie 150")
                .contains("Double must not be more than 100.0, found 150.0"));
        // The selector must match an online player, and Alex is not one.
        assertTrue(console.run("defenseadaptation set Alex minecraft:zombie 100").contains("No player was found"));
        // After the three refusals the zombie's 4 damage is unchanged, which shows that none of
        // them set a stage.
        assertEquals(4, damage(console.run("hurt minecraft:zombie 4")), 0.01);
    }
}
