/*
 * Starts attack adaptation when a player attacks a living entity, on the server side only. It also
 * holds a LivingHurtEvent routine that chains outgoing, incoming and environment modifiers and
 * clamps the result at zero, but without @SubscribeEvent the bus never calls it.
 */
package com.example.makora.event;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AttackAdaptationEvent {

    /**
     * プレイヤーが攻撃した瞬間に反応する
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return; // サーバー側のみ

        Player attacker = event.getEntity();
        // Targets that are not a LivingEntity are ignored; the pattern variable gives the target
        // already cast.
        if (!(event.getTarget() instanceof LivingEntity target)) return;

        // 攻撃側から見た攻撃適応開始（attacker が target に攻撃）
        AdaptationManager.startAttackAdaptation(attacker, target);
    }

    /**
     * ダメージを受けた瞬間に処理（LivingHurtEvent）
     * 補正は AdaptationEvents.onLivingHurt が掛けるため、二重にならないよう購読しない
     */
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return; // サーバー側のみ

        LivingEntity target = event.getEntity();
        float damage = event.getAmount();

        LivingEntity attacker = null;
        if (event.getSource().m_7639_() instanceof LivingEntity le) {
            attacker = le;
        }

        // --- 攻撃適応補正（攻撃側の与ダメ）---
        if (attacker != null) {
            damage = (float) AdaptationManager.modifyOutgoingDamage(attacker, target, damage);
        }

        // --- 防御適応補正（被弾側の受ダメ）---
        if (attacker != null) {
            damage = (float) AdaptationManager.modifyIncomingDamage(target, attacker, damage);
        }

        // --- 環境適応補正 ---
        // 適応済み、または環境キーを持つ DamageSource の場合のみ処理
        DamageSource src = event.getSource();
        // Environment adaptation starts here only when the source has an environment key or the
        // target is already adapted, whereas AdaptationEvents starts it for every source.
        if (AdaptationManager.isEnvironmentAdapted(target, src) || AdaptationManager.hasEnvironmentKey(src)) {
            // 適応を開始し、環境ダメージを補正する
            AdaptationManager.startEnvironmentAdaptation(target, src);
            damage = (float) AdaptationManager.modifyEnvironmentDamage(target, src, damage);
        }

        // 最終ダメージをセット
        event.setAmount(Math.max(0.0f, damage));
    }
}
