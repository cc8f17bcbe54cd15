// スタンドイン：本物の Forge 47 ではない代用品
package net.minecraftforge.fml;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Unlike Forge, which loads every mod with its own event bus, this stub reads only the first modId
 * in mods.toml and uses one static bus.
 */
public class ModLoader {
    /** MOD 自身のイベントバス */
    private static final EventBus modBus = new EventBus();

    /** mods.toml の modId の MOD を構築し、購読クラスを登録して、セットアップと設定読み込みを通知する */
    public static void loadMods() throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        URL toml = loader.getResource("META-INF/mods.toml");
        Matcher id = Pattern.compile("modId\\s*=\\s*\"(.+?)\"")
                .matcher(new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8));
        if (!id.find()) throw new IllegalStateException("mods.toml has no modId");
        String modId = id.group(1);

        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        }
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) c.getConstructor().newInstance();
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !(subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        modBus.post(new FMLCommonSetupEvent());
        // Events here carry no ModConfig, unlike Forge, whose config events hold the config they
        // concern.
        for (ModConfig config : ModLoadingContext.get().configs) modBus.post(new ModConfigEvent.Loading());
        System.out.println("[FML] Loaded mod " + modId);
    }

    /** 設定ファイルが変わったときと同じく Reloading を通知する */
    public static void reloadConfigs() {
        for (ModConfig config : ModLoadingContext.get().configs) modBus.post(new ModConfigEvent.Reloading());
    }
}
