// スタンドイン：本物の Minecraft 1.20.1 の専用サーバーではない代用品（コンソール）
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.fml.ModLoader;

/**
 * Unlike Minecraft's server entry point, this reads console lines from standard input, runs a few
 * extra test commands against one logged-in player, and sends any other line to the command
 * dispatcher.
 */
public class Main {
    /** 環境ダメージの種類 */
    private static final Set<String> DAMAGE_TYPES = Set.of("fall", "lava", "hotFloor", "inFire", "onFire", "drown");
    private final MinecraftServer server;
    private final ServerPlayer steve;

    /** MOD を読み込み、サーバーを起動して Steve をログインさせる */
    public Main(Path world) throws Exception {
        ModLoader.loadMods();
        server = new MinecraftServer(world);
        steve = server.login("Steve");
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Main console = new Main(Path.of(args.length > 0 ? args[0] : "world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do line = in.readLine(); while (console.run(line == null ? "stop" : line));
    }

    /** 1 行を実行する（stop なら false を返す） */
    public boolean run(String line) throws InterruptedException, IOException {
        String[] words = line.trim().split(" +");
        String rest = line.stripLeading().substring(words[0].length()).stripLeading();
        CommandSourceStack console = new CommandSourceStack(server, 4, null);
        try {
            switch (words[0]) {
                case "hurt" -> steve.hurt(DAMAGE_TYPES.contains(words[1])
                        ? new DamageSource(new DamageType(words[1]), null)
                        : new DamageSource(new DamageType("mob"), mob(words[1])), Float.parseFloat(words[2]));
                case "attack" -> steve.attack(mob(words[1]), Float.parseFloat(words[2]));
                case "effect" -> {
                    MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(new ResourceLocation(words[1]));
                    if (effect == null) throw new IllegalArgumentException("Unknown effect " + words[1]);
                    (words.length > 2 ? mob(words[2]) : steve).addEffect(new MobEffectInstance(effect));
                }
                case "wait" -> {
                    for (long ticks = Math.round(Double.parseDouble(words[1]) * 20); ticks > 0; ticks--) {
                        server.tick();
                        Thread.sleep(50);
                    }
                }
                // This kill always kills Steve and takes no target, unlike Minecraft's kill
                // command.
                case "kill" -> steve.die();
                case "reloadconfig" -> ModLoader.reloadConfigs();
                // Handled outside the dispatcher, and only boolean rules exist here; in Minecraft
                // gamerule is a registered command that also covers integer rules.
                case "gamerule" -> {
                    GameRules.BooleanValue rule = server.m_129900_().get(words[1]);
                    if (rule == null) throw new IllegalArgumentException("Unknown game rule " + words[1]);
                    if (words.length > 2) rule.value = Boolean.parseBoolean(words[2]);
                    System.out.println("Gamerule " + words[1] + " is " + (words.length > 2 ? "now" : "currently")
                            + " set to: " + rule.value);
                }
                case "suggest" -> System.out.println(String.join(" ",
                        server.dispatcher.getCompletionSuggestions(rest, console)));
                case "player" -> server.dispatcher.execute(rest, new CommandSourceStack(server, 0, steve));
                case "stop" -> {
                    server.stop();
                    return false;
                }
                case "" -> { }
                default -> server.dispatcher.execute(line, console);
            }
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            System.out.println("Bad input: " + e.getMessage());
        }
        return true;
    }

    /** その種類の MOB（種類ごとに 1 体、倒されたら次の 1 体） */
    private LivingEntity mob(String id) {
        EntityType type = BuiltInRegistries.f_256780_.m_6612_(new ResourceLocation(id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown entity type " + id));
        ServerLevel level = server.m_129783_();
        for (Entity e : level.entities) if (e != steve && e.m_6095_() == type) return (LivingEntity) e;
        LivingEntity mob = new LivingEntity(type, level, UUID.randomUUID());
        level.entities.add(mob);
        return mob;
    }
}
