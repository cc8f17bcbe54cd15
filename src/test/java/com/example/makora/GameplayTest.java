/*
 * Plays through the console the way a player would. The tests check that a hit starts each
 * adaptation, that repeated hits followed by a short wait report a completion stage, and that the
 * reported stage then scales later damage. The stage is read from the output and checked only
 * against a range, and the expected damage is derived from that stage.
 */
package com.example.makora;

import static com.example.makora.Console.damage;
import static com.example.makora.Console.stage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** コンソールから遊ぶ：適応の開始・完了・効果・ログイン・死亡 */
class GameplayTest {
    @TempDir
    Path world;
    Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(world);
    }

    @Test
    void loadingConstructsTheModAndRegistersKeepAdaptationAsFalse() throws Exception {
        // The startup output shows the mod was constructed while the host was being built.
        assertTrue(console.startup.contains("[FML] Loaded mod makora"));
        // keepadaptation is registered as false before any command is run.
        assertTrue(console.run("gamerule keepadaptation").contains("keepadaptation is currently set to: false"));
    }

    @Test
    void aMobHitStartsDefenseAndFurtherHitsBringItsCutSooner() throws Exception {
        // The first hit starts defense adaptation, even at 0.1 damage.
        assertTrue(console.run("hurt minecraft:zombie 0.1").contains("§a[防御適応開始] 対象:Zombie"));
        // 59 more hits make 60 in all, and the wait of 1.5 lets the adaptation complete and print
        // its stage.
        String done = console.repeat(59, "hurt minecraft:zombie 0.1") + console.run("wait 1.5");
        int stage = stage(done, "防御適応完了", "Zombie");
        // Only a range is checked; for example, stage 12 gives 4 × 0.88 = 3.52 in the final hit.
        assertTrue(stage >= 10 && stage <= 15, "stage " + stage);
        // Completion also heals the player.
        assertTrue(done.contains("Steve healed"));

        // 新しいゾンビ（攻撃適応 0%）の一撃は stage% 減る
        console.run("attack minecraft:zombie 100");
        assertEquals(4 * (1 - stage / 100.0), damage(console.run("hurt minecraft:zombie 4")), 0.01);
    }

    @Test
    void hittingAMobStartsAttackAndItsStageRaisesLaterHits() throws Exception {
        // Attacking, instead of being hurt, starts the attack side for the same zombie type.
        assertTrue(console.run("attack minecraft:zombie 0.1").contains("§c[攻撃適応開始] 対象:Zombie"));
        String done = console.repeat(59, "attack minecraft:zombie 0.1") + console.run("wait 1.5");
        int stage = stage(done, "攻撃適応完了", "Zombie");
        assertTrue(stage >= 10 && stage <= 15, "stage " + stage);

        console.run("attack minecraft:zombie 100");
        // The attack stage raises dealt damage; for example, stage 12 gives 4 × 1.12 = 4.48.
        assertEquals(4 * (1 + stage / 100.0), damage(console.run("attack minecraft:zombie 4")), 0.01);
    }

    @Test
    void eachEnvironmentStartsItsOwnAdaptationAndTheStageCutsThatDamage() throws Exception {
        // Four damage kinds, one line each, start four separate environment adaptations.
        String started = console.run("hurt fall 0.1", "hurt lava 0.1", "hurt inFire 0.1", "hurt drown 0.1");
        for (String target : new String[] {"落下", "溶岩", "炎", "溺水"})
            assertTrue(started.contains("§2[環境適応開始] 対象:" + target), target);
        String done = console.repeat(59, "hurt fall 0.1") + console.run("wait 1.5");
        int stage = stage(done, "環境適応完了", "落下");
        // Environment allows a wider range of 30 to 50 after the same 60 hits and wait.
        assertTrue(stage >= 30 && stage <= 50, "stage " + stage);

        // For example, stage 40 cuts 4 damage to 2.4.
        assertEquals(4 * (1 - stage / 100.0), damage(console.run("hurt fall 4")), 0.01);
    }

    @Test
    void aHarmfulEffectStartsEffectAdaptation() throws Exception {
        String out = console.run("effect minecraft:poison");
        assertTrue(out.contains("Steve: effect Poison added"));
        // A harmful effect starts adaptation as soon as it is added.
        assertTrue(out.contains("§b[効果適応開始] 対象:Poison"));
    }

    @Test
    void loginExcludesBeneficialEffects() throws Exception {
        String out = console.run("effect minecraft:speed");
        assertTrue(out.contains("Steve: effect Speed added"));
        // Speed is added but starts nothing, because login excluded beneficial effects.
        assertFalse(out.contains("効果適応開始"));
    }

    @Test
    void deathResetsAdaptationsUnlessKeepAdaptationIsTrue() throws Exception {
        // Without keepadaptation, the kill clears the zombie stage, so the next hit starts it
        // again.
        console.run("hurt minecraft:zombie 1", "kill");
        assertTrue(console.run("hurt minecraft:zombie 1").contains("§a[防御適応開始] 対象:Zombie"));

        // With keepadaptation true, the stage outlives the kill and no start message appears.
        console.run("gamerule keepadaptation true", "kill");
        assertFalse(console.run("hurt minecraft:zombie 1").contains("防御適応開始"));
    }
}
