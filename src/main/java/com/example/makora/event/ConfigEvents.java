/*
 * Prints to standard output when Forge first loads the mod's config and when it reloads it; both
 * listeners sit on the mod event bus, and only the load message reads a value.
 */
package com.example.makora.event;

import com.example.makora.MakoraMod;
import com.example.makora.config.MakoraConfig;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = MakoraMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ConfigEvents {

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent.Loading event) {
        // 初回ロード時ログ
        System.out.println("Config loaded: damageReductionPerStage = " +
                MakoraConfig.COMMON.damageReductionPerStage.get());
    }

    @SubscribeEvent
    public static void onReload(final ModConfigEvent.Reloading event) {
        // Reload 時ログ
        System.out.println("Config reloaded");
    }
}
