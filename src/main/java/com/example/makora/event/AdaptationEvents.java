/*
 * Applies adaptation to every hurt living entity and advances it over time: onLivingHurt starts
 * environment adaptation and scales damage by it, then, when the source's m_7639_() is a
 * LivingEntity, starts defense and attack adaptation for that pair and chains the incoming and
 * outgoing modifiers onto the running amount. onServerTick calls AdaptationManager.tick.
 */
package com.example.makora.event;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class AdaptationEvents {
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent e) {
        LivingEntity target = e.getEntity();
        DamageSource src = e.getSource();

        // 環境適応
        AdaptationManager.startEnvironmentAdaptation(target, src);
        double dmg = AdaptationManager.modifyEnvironmentDamage(target, src, e.getAmount());

        // バランス適応
        if (src.m_7639_() instanceof LivingEntity attacker) {
            AdaptationManager.startDefenseAdaptation(target, attacker);
            AdaptationManager.startAttackAdaptation(attacker, target);
            dmg = AdaptationManager.modifyIncomingDamage(target, attacker, dmg);
            dmg = AdaptationManager.modifyOutgoingDamage(attacker, target, dmg);

            if (AdaptationManager.isDefenseAdapted(target, attacker)
                    && AdaptationManager.isAttackAdapted(attacker, target)) {
                e.setAmount((float) dmg);
                // f_20916_ is reset only when each side is adapted to the other, or, for sources
                // without a living m_7639_(), when the target is environment adapted; the amount
                // set is the same in both branches.
                target.f_20916_ = 0;
            } else {
                e.setAmount((float) dmg);
            }
        } else {
            if (AdaptationManager.isEnvironmentAdapted(target, src)) {
                e.setAmount((float) dmg);
                target.f_20916_ = 0;
            } else {
                e.setAmount((float) dmg);
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        // Only the END phase is handled, so tick runs once per server tick rather than once per
        // phase.
        if (e.phase == TickEvent.Phase.END) {
            AdaptationManager.tick();
        }
    }
}
