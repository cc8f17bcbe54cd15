/*
 * Forge entry point for the "makora" mod: its constructor registers the common config spec built
 * in MakoraConfig and puts two event handler classes on the Forge event bus.
 */
package com.example.makora;

import com.example.makora.config.MakoraConfig;
import com.example.makora.event.AdaptationEvents;
import com.example.makora.event.EffectAdaptationEventHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod("makora")
public class MakoraMod {
    public static final String MODID = "makora";

    public MakoraMod() {
        // Common config を登録
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                MakoraConfig.COMMON_SPEC
        );

        // イベントバスに各ハンドラを登録（Forge のイベントバス）
        MinecraftForge.EVENT_BUS.register(AdaptationEvents.class);
        MinecraftForge.EVENT_BUS.register(EffectAdaptationEventHandler.class);
    }
}
