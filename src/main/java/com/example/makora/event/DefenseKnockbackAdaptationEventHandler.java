/*
 * Cancels knockback on a living entity when it is defense-adapted to the entity returned by its
 * m_21188_(); when that is null, the knockback goes through unchanged.
 */
package com.example.makora.event;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class DefenseKnockbackAdaptationEventHandler {

    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        LivingEntity defender = event.getEntity();
        LivingEntity attacker = defender.m_21188_();
        if (attacker == null) return;

        if (AdaptationManager.isDefenseAdapted(defender, attacker)) {
            event.setCanceled(true);
        }
    }
}
