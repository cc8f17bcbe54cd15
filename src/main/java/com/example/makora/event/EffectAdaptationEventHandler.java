/*
 * Gates and tracks mob effects on server players: before an effect applies, onEffectApplicable
 * looks up the effect's registry id and denies it when the player, keyed by m_20148_(), is fully
 * adapted to that id; after an effect is added, onEffectAdded passes the instance on so adaptation
 * can grow. Entities that are not a ServerPlayer are ignored by both.
 */
package com.example.makora.event;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class EffectAdaptationEventHandler {

    /**
     * エフェクト適用の前段階
     * - Applicable は「適用が許可されるか」を決定する段階（サイレントなDENYが可能）
     */
    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {

        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        MobEffectInstance inst = event.getEffectInstance();
        if (inst == null) return;

        // ResourceLocation に変換
        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(inst.m_19544_());
        // A null id skips the check and leaves the event's result untouched, so the effect is
        // decided as normal.
        if (id == null) return;

        // すでに効果に完全適応済みなら適用を拒否
        if (AdaptationManager.isEffectFullyAdapted(player.m_20148_(), id)) {
            event.setResult(Event.Result.DENY); // サイレントに拒否
        }
    }

    /**
     * エフェクトが追加された後
     */
    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {

        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        MobEffectInstance inst = event.getEffectInstance();
        if (inst == null) return;

        // 実際に効果が適用されたので、効果への適応を進める
        AdaptationManager.applyEffectAdaptation(player, inst);
    }
}
