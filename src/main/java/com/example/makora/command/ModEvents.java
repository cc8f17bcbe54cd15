/*
 * Hands the command dispatcher to AdaptationCommands each time Forge fires RegisterCommandsEvent,
 * through a subscriber on the default bus.
 */
package com.example.makora.command;

import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ModEvents {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        AdaptationCommands.register(event.getDispatcher());
    }
}
