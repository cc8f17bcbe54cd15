/*
 * Registers the adaptation game rule during common setup on the mod event bus, not the Forge bus,
 * so AdaptationGameRules.KEEP_ADAPTATION is assigned before get() reads it.
 */
package com.example.makora;

import com.example.makora.gamerule.AdaptationGameRules;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod.EventBusSubscriber(modid = MakoraMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class MakoraModSetup {

    @SubscribeEvent
    public static void setup(FMLCommonSetupEvent event) {
        AdaptationGameRules.register();
    }
}
