/*
 * Forwards every LivingDeathEvent to AdaptationManager.handlePlayerDeath with no filtering here,
 * so deaths of non-player entities are passed on too.
 */
package com.example.makora.event;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class AdaptationDeathEventHandler {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // AdaptationManager の処理（LivingEntity を受け取る）
        AdaptationManager.handlePlayerDeath(event.getEntity());
    }
}
