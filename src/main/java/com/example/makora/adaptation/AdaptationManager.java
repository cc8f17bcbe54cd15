/*
 * Keeps per-player adaptation state in four groups (attack and defense keyed by entity type,
 * environment keyed by a damage key, effect keyed by effect id), persisted through a SavedData
 * named "makora_adaptation" that every public method fetches through data() and skips when no
 * server is running. Event handlers call the start methods to arm a timed step with a random
 * increment and wall-clock end time, and call the modify methods to scale damage by stage, each
 * hit pulling the end time in through accelerate. tick() then completes due steps for entities it
 * can locate. Exclusion sets block start and modify calls, and for attack, defense and environment
 * they are checked in both the saved data and a static in-memory map.
 */
package com.example.makora.adaptation;

import com.example.makora.gamerule.AdaptationGameRules;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * アダプテーション（適応）システムの中核を担う管理クラスです。
 *
 * <p>攻撃 / 防御 / 効果 / 環境の4種類の適応度合いを、
 * Minecraft の SavedData（セーブデータ）にプレイヤー毎に永続化します。
 * サーバーリロード後も状態が引き継がれます。</p>
 *
 * <p>適応度（stage）は 0〜100% の値を持ち、100% に到達すると
 * 防御・環境ダメージが完全に無効化されます。<br>
 * ダメージを受けた直後から適応が進行し、一定時間後に stage が上昇します。</p>
 */
public class AdaptationManager {

    /** 除外エフェクトのキャッシュ。プレイヤーUUID → 除外エフェクトIDのセット */
    private static final Map<UUID, Set<ResourceLocation>> excludeEffects        = new HashMap<>();
    /** 攻撃適応の除外MOBキャッシュ */
    private static final Map<UUID, Set<ResourceLocation>> attackExcluded        = new HashMap<>();
    /** 防御適応の除外MOBキャッシュ */
    private static final Map<UUID, Set<ResourceLocation>> defenseExcluded       = new HashMap<>();
    /** 効果適応の除外エフェクトキャッシュ */
    private static final Map<UUID, Set<ResourceLocation>> effectExcluded        = new HashMap<>();
    /** 環境適応の除外キーキャッシュ */
    private static final Map<UUID, Set<String>> environmentExcluded             = new HashMap<>();

    /**
     * Shared source for rand(), which draws every random increment, timer length and acceleration
     * step.
     */
    private static final Random random = new Random();

    /**
     * 現在のサーバーインスタンスから SavedData を取得します。
     * サーバーが起動していない場合は {@code null} を返します。
     */
    private static AdaptationSavedData data() {
        // Without a running server there is nowhere to store data, so the null return makes every
        // public method fall back to its early return or default value.
        MinecraftServer s = ServerLifecycleHooks.getCurrentServer();
        // Existing data is read through AdaptationSavedData::load, and a fresh empty instance
        // comes from the no-argument constructor when none exists yet.
        return s == null ? null : s.m_129783_().m_8895_()
                .m_164861_(AdaptationSavedData::load, AdaptationSavedData::new, "makora_adaptation");
    }

    // ==================== 環境キー判定 ====================

    /**
     * 指定した DamageSource が環境適応の対象キーを持つかどうかを返します。
     *
     * @param src 判定対象のダメージソース
     * @return 環境ダメージキーを持つ場合は {@code true}
     */
    public static boolean hasEnvironmentKey(DamageSource src) {
        // Uses the same four-key mapping as getEnvironmentKey, so only damage that maps to fall,
        // lava, fire or drown counts.
        return getEnvironmentKey(src) != null;
    }

    // ==================== ワールド参加時の初期化 ====================

    /**
     * プレイヤーがワールドに参加した際に呼ばれ、初回参加時のみデフォルトの除外エフェクトを設定します。
     * 再参加時は設定済みの除外と進行中の効果適応を保持します。
     *
     * <ul>
     *   <li>バフ系エフェクト → 適応除外（ON）</li>
     *   <li>デバフ系エフェクト → 適応対象（OFF）</li>
     * </ul>
     *
     * @param player 参加したサーバープレイヤー
     */
    public static void initDefaultPlayerEffects(ServerPlayer player) {
        // The player's UUID is the outer key in every map the saved data holds.
        UUID uuid = player.m_20148_();
        // An existing effect-exclusion entry marks the player as already set up, so a rejoin
        // leaves their choices and any running effect adaptation untouched.
        var d = data(); if (d == null || d.effectExcluded.containsKey(uuid)) return; // 設定済みなら上書きしない
        // Walks every registered effect id; an effect passing neither check is skipped, and
        // includeEffect also creates a zero-stage EffectAdaptation entry for each debuff.
        BuiltInRegistries.f_256974_.m_6566_().forEach(id -> {
            if (isBuffEffect(id)) {
                excludeEffect(uuid, id);       // バフは適応しない
            } else if (isDebuffEffect(id)) {
                includeEffect(uuid, id);       // デバフは適応する
            }
        });
    }

    // ==================== 攻撃適応管理 ====================

    /**
     * 指定したMOBへの攻撃適応値を設定します（進行中状態はリセット）。
     *
     * @param p   対象プレイヤーのUUID
     * @param m   対象MOBの ResourceLocation
     * @param val 設定する適応度
     */
    public static void setAttackAdaptation(UUID p, ResourceLocation m, double val) {
        // Every setter and adder follows the same steps: create the player's inner map if needed,
        // create the entry on first use, change it, then call m_77762_ on the saved data.
        var d = data(); if (d == null) return;
        d.attack.putIfAbsent(p, new HashMap<>());
        // The entity type id is stored in string form, the same key startAttackAdaptation,
        // modifyOutgoingDamage and finish use.
        var a = d.attack.get(p).computeIfAbsent(m.toString(), k -> new AttackAdaptation());
        // The value is stored as given with no 0–100 clamp, and any pending timer and increment
        // are dropped, so a step in flight never completes.
        a.stage = val; a.inProgress = false; a.endTime = 0; a.increment = 0;
        d.m_77762_();
    }

    /**
     * 指定したMOBへの攻撃適応値を加算します。100%未満なら進行状態をリセットします。
     *
     * @param p   対象プレイヤーのUUID
     * @param m   対象MOBの ResourceLocation
     * @param inc 加算する適応度
     */
    public static void addAttackAdaptation(UUID p, ResourceLocation m, double inc) {
        var d = data(); if (d == null) return;
        d.attack.putIfAbsent(p, new HashMap<>());
        var a = d.attack.get(p).computeIfAbsent(m.toString(), k -> new AttackAdaptation());
        // The sum is not capped, so attack stage can pass 100 and raise the damage multiplier past
        // double.
        a.stage += inc;
        // Only a result below 100 clears the pending step; for example stage 95 + 10 = 105 keeps
        // any running timer, and finish will still add its increment later.
        if (a.stage < 100) { a.inProgress = false; a.endTime = 0; a.increment = 0; }
        d.m_77762_();
    }

    // ==================== 防御適応管理 ====================

    /**
     * 指定したMOBへの防御適応値を設定します（進行中状態はリセット）。
     *
     * @param p   対象プレイヤーのUUID
     * @param m   対象MOBの ResourceLocation
     * @param val 設定する適応度（0〜100 にクランプ）
     */
    public static void setDefenseAdaptation(UUID p, ResourceLocation m, double val) {
        // Same flow as the attack setter, but the stored value is clamped into 0–100.
        var d = data(); if (d == null) return;
        d.defense.putIfAbsent(p, new HashMap<>());
        var a = d.defense.get(p).computeIfAbsent(m.toString(), k -> new DefenseAdaptation());
        // Clamped so modifyIncomingDamage never gets a negative factor: val 150 stores 100 (damage
        // × 0), val −20 stores 0 (damage unchanged).
        a.stage = Math.max(0, Math.min(100, val)); a.inProgress = false; a.endTime = 0; a.increment = 0;
        d.m_77762_();
    }

    /**
     * 指定したMOBへの防御適応値を加算します。100%未満なら進行状態をリセットします。
     *
     * @param p   対象プレイヤーのUUID
     * @param m   対象MOBの ResourceLocation
     * @param inc 加算する適応度
     */
    public static void addDefenseAdaptation(UUID p, ResourceLocation m, double inc) {
        var d = data(); if (d == null) return;
        d.defense.putIfAbsent(p, new HashMap<>());
        var a = d.defense.get(p).computeIfAbsent(m.toString(), k -> new DefenseAdaptation());
        // The sum is clamped, so stage 95 + 10 stores 100 and the pending timer is kept, because
        // the reset below runs only under 100.
        a.stage = Math.max(0, Math.min(100, a.stage + inc));
        if (a.stage < 100) { a.inProgress = false; a.endTime = 0; a.increment = 0; }
        d.m_77762_();
    }

    // ==================== 効果適応管理 ====================

    /**
     * 指定したポーション効果への適応値を設定します（進行中状態はリセット）。
     *
     * @param p   対象プレイヤーのUUID
     * @param e   対象ポーション効果の ResourceLocation
     * @param val 設定する適応度（0〜100 にクランプ）
     */
    public static void setEffectAdaptation(UUID p, ResourceLocation e, double val) {
        var d = data(); if (d == null) return;
        d.effect.putIfAbsent(p, new HashMap<>());
        // Effect entries are keyed by the id object itself rather than its string form, unlike the
        // other three groups.
        var a = d.effect.get(p).computeIfAbsent(e, k -> new EffectAdaptation());
        a.stage = Math.max(0, Math.min(100, val)); a.inProgress = false; a.endTime = 0; a.increment = 0;
        d.m_77762_();
    }

    /**
     * 指定したポーション効果への適応値を加算します。100%未満なら進行状態をリセットします。
     *
     * @param p   対象プレイヤーのUUID
     * @param e   対象ポーション効果の ResourceLocation
     * @param inc 加算する適応度
     */
    public static void addEffectAdaptation(UUID p, ResourceLocation e, double inc) {
        var d = data(); if (d == null) return;
        d.effect.putIfAbsent(p, new HashMap<>());
        var a = d.effect.get(p).computeIfAbsent(e, k -> new EffectAdaptation());
        // Clamped to 0–100 the same way as defense; reaching 100 leaves any running step alone,
        // and tick finishes it without going past 100.
        a.stage = Math.max(0, Math.min(100, a.stage + inc));
        if (a.stage < 100) { a.inProgress = false; a.endTime = 0; a.increment = 0; }
        d.m_77762_();
    }

    /**
     * 指定した効果が完全適応（100%）済みかどうかを返します。
     *
     * @param p 対象プレイヤーのUUID
     * @param e 対象ポーション効果の ResourceLocation
     * @return 100%適応済みの場合は {@code true}
     */
    public static boolean isEffectFullyAdapted(UUID p, ResourceLocation e) {
        // Reads only the stage; the completed flag set in tick plays no part in this check.
        var d = data(); if (d == null) return false;
        var m = d.effect.get(p); if (m == null) return false;
        var a = m.get(e);
        return a != null && a.stage >= 100;
    }

    // ==================== 環境適応管理 ====================

    /**
     * 指定した環境への適応値を設定します（進行中状態はリセット）。
     *
     * @param p   対象プレイヤーのUUID
     * @param key 環境キー（"fall", "fire", "lava", "drown"）
     * @param val 設定する適応度（0〜100 にクランプ）
     */
    public static void setEnvironmentAdaptation(UUID p, String key, double val) {
        // Keys are whatever string is passed; only "fall", "fire", "lava" and "drown" are ever
        // produced by getEnvironmentKey, so other keys are never reached by damage.
        var d = data(); if (d == null) return;
        d.environment.putIfAbsent(p, new HashMap<>());
        // The entry is created on demand, so setting a value for a player with no environment data
        // starts their map.
        var a = d.environment.get(p).computeIfAbsent(key, k -> new EnvironmentAdaptation());
        a.stage = Math.max(0, Math.min(100, val)); a.inProgress = false; a.endTime = 0; a.increment = 0;
        d.m_77762_();
    }

    /**
     * 指定した環境への適応値を加算します。100%未満なら進行状態をリセットします。
     *
     * @param p   対象プレイヤーのUUID
     * @param key 環境キー（"fall", "fire", "lava", "drown"）
     * @param inc 加算する適応度
     */
    public static void addEnvironmentAdaptation(UUID p, String key, double inc) {
        var d = data(); if (d == null) return;
        d.environment.putIfAbsent(p, new HashMap<>());
        var a = d.environment.get(p).computeIfAbsent(key, k -> new EnvironmentAdaptation());
        // For example stage 80 + 30 clamps to 100, which makes modifyEnvironmentDamage return zero
        // damage from then on.
        a.stage = Math.max(0, Math.min(100, a.stage + inc));
        if (a.stage < 100) { a.inProgress = false; a.endTime = 0; a.increment = 0; }
        d.m_77762_();
    }

    // ==================== 攻撃ロジック ====================

    /**
     * MOBを攻撃したときに呼ばれ、攻撃適応を開始します。
     *
     * <p>既に進行中の場合は無視されます。</p>
     *
     * @param attacker 攻撃したプレイヤー
     * @param target   攻撃を受けたMOB
     */
    public static void startAttackAdaptation(LivingEntity attacker, LivingEntity target) {
        // A null on either side makes the call do nothing, with no entry created.
        if (attacker == null || target == null) return;
        var d = data(); if (d == null) return;
        // The target's entity type id is the per-mob key for this player.
        ResourceLocation m = BuiltInRegistries.f_256780_.m_7981_(target.m_6095_());
        // The exclusion check runs before any map or entry is created, so an excluded mob leaves
        // no empty record behind.
        if (isAttackExcluded(attacker.m_20148_(), m)) return;

        String rl = m.toString();
        d.attack.putIfAbsent(attacker.m_20148_(), new HashMap<>());
        var a = d.attack.get(attacker.m_20148_()).computeIfAbsent(rl, k -> new AttackAdaptation());

        // Unlike defense and environment there is no stop at 100, so every hit after a completed
        // step can arm another one and keep raising the stage.
        if (a.inProgress) return; // 既に進行中は上書きしない

        a.inProgress = true;
        // rand(6) gives 0–5, so the step adds 10 to 15 stage when it finishes.
        a.increment  = 10 + rand(6);             // 完了時に加算される量（10〜15）
        // The end time is wall-clock milliseconds, 30 to 60 seconds from now, so time passed
        // offline or across a restart still counts toward it.
        a.endTime    = now() + (30 + rand(31)) * 1000L; // 完了タイマー（30〜60秒）
        d.m_77762_();
        // The chat message shows the entity type's display name, not its id.
        String n = target.m_6095_().m_20676_().getString();
        send(attacker, "§c[攻撃適応開始] 対象:" + n);
    }

    /**
     * プレイヤーが発するダメージに攻撃適応係数を適用します（攻撃側の視点）。
     *
     * <p>適応度 stage% の割合でダメージが <em>増加</em> します。<br>
     * 適応中であれば加速処理も行います。<br>
     * 100%適応済みで対象がプレイヤー以外の場合、対象の有益な効果を解除します。</p>
     *
     * @param attacker 攻撃するプレイヤー
     * @param target   攻撃対象のMOB
     * @param dmg      元のダメージ値
     * @return 適応補正後のダメージ値
     */
    public static double modifyOutgoingDamage(LivingEntity attacker, LivingEntity target, double dmg) {
        // Returns the damage unchanged on any missing link: no server, no attack data for this
        // player, no type id, an excluded mob or no entry for it.
        var d = data(); if (d == null) return dmg;

        UUID uuid = attacker.m_20148_();
        var m = d.attack.get(uuid); if (m == null) return dmg;

        ResourceLocation mobRl = BuiltInRegistries.f_256780_.m_7981_(target.m_6095_());
        if (mobRl == null) return dmg;
        if (isAttackExcluded(uuid, mobRl)) return dmg;

        String rl = mobRl.toString();
        var a = m.get(rl); if (a == null) return dmg;

        // Each hit during a running step moves its end time 1–2 seconds closer, never to less than
        // one second from now.
        if (a.inProgress) { accelerate(a); d.m_77762_(); }

        // At full adaptation against any target that is not a server player, the target's effects
        // whose type has the flag isBuffEffect treats as a buff are removed.
        if (a.stage >= 100 && !(target instanceof ServerPlayer)) {
            // The effect types are gathered first so removal does not change the collection still
            // being iterated.
            var eff = new HashSet<MobEffect>();
            for (var e : target.m_21220_()) if (e.m_19544_().m_19486_()) eff.add(e.m_19544_());
            for (var e : eff) target.m_21195_(e);
        }

        // Stage is a percent bonus: stage 20 turns 5 damage into 6, and stage 115 turns it into
        // 10.75, since attack stage is not capped.
        return dmg * (1.0 + a.stage / 100.0);
    }

    // ==================== 防御ロジック ====================

    /**
     * 「MOBに攻撃を受けた」ときに呼ばれ、防御適応を開始します。
     *
     * <p>既に適応済み（100%）または進行中の場合は無視されます。</p>
     *
     * @param defender 攻撃を受けたプレイヤー
     * @param attacker 攻撃したMOB
     */
    public static void startDefenseAdaptation(LivingEntity defender, LivingEntity attacker) {
        // Same arming pattern as attack, with the defender as the player and the attacker's type
        // as the key.
        if (defender == null || attacker == null) return;
        var d = data(); if (d == null) return;

        UUID uuid = defender.m_20148_();

        var type = attacker.m_6095_();
        ResourceLocation mobRl = BuiltInRegistries.f_256780_.m_7981_(type);
        // A missing type id ends the call before any map is created.
        if (mobRl == null) return;
        if (isDefenseExcluded(uuid, mobRl)) return;

        String rl = mobRl.toString();
        d.defense.putIfAbsent(uuid, new HashMap<>());
        var a = d.defense.get(uuid).computeIfAbsent(rl, k -> new DefenseAdaptation());

        // Full adaptation blocks new steps, so defense stage cannot rise past 100 through this
        // path.
        if (a.stage >= 100 || a.inProgress) return;

        a.inProgress = true;
        // Same 10–15 increment and 30–60 second window as the attack step.
        a.increment  = 10 + rand(6);
        a.endTime    = now() + (30 + rand(31)) * 1000L;
        d.m_77762_();
        String n = attacker.m_6095_().m_20676_().getString();
        send(defender, "§a[防御適応開始] 対象:" + n);
    }

    /**
     * プレイヤーが受けるダメージに防御適応係数を適用します（防御側の視点）。
     *
     * <p>適応度 stage% の割合でダメージが <em>軽減</em> されます。</p>
     *
     * @param defender 防御側プレイヤー
     * @param attacker 攻撃したMOB
     * @param dmg      元のダメージ値
     * @return 適応補正後のダメージ値
     */
    public static double modifyIncomingDamage(LivingEntity defender, LivingEntity attacker, double dmg) {
        // Every early return hands back the original damage, so missing data never reduces a hit.
        var d = data(); if (d == null) return dmg;

        UUID uuid = defender.m_20148_();
        var m = d.defense.get(uuid);
        if (m == null) return dmg;

        ResourceLocation mobRl = BuiltInRegistries.f_256780_.m_7981_(attacker.m_6095_());
        if (mobRl == null) return dmg;
        if (isDefenseExcluded(uuid, mobRl)) return dmg;

        String rl = mobRl.toString();
        var a = m.get(rl);
        if (a == null) return dmg;

        // Incoming hits speed up a running defense step the same way outgoing hits speed up an
        // attack step.
        if (a.inProgress) { accelerate(a); d.m_77762_(); }

        // Stage is a percent reduction: stage 30 turns 10 damage into 7, and stage 100 removes it
        // entirely.
        return dmg * (1.0 - a.stage / 100.0);
    }

    /**
     * 攻撃方向での完全適応（100%）確認。
     *
     * @param p 攻撃プレイヤー
     * @param t 対象MOB
     * @return 100%適応済みの場合は {@code true}
     */
    public static boolean isAttackAdapted(LivingEntity p, LivingEntity t) {
        // Read-only check; exclusions are ignored, so an excluded mob with a stored stage of 100
        // or more still reports true.
        var d = data(); if (d == null) return false;
        var m = d.attack.get(p.m_20148_()); if (m == null) return false;
        ResourceLocation mobRl = BuiltInRegistries.f_256780_.m_7981_(t.m_6095_());
        if (mobRl == null) return false;
        var a = m.get(mobRl.toString());
        return a != null && a.stage >= 100;
    }

    /**
     * 防御方向での完全適応（100%）確認。
     *
     * @param defender 防御側プレイヤー
     * @param attacker 攻撃したMOB
     * @return 100%適応済みの場合は {@code true}
     */
    public static boolean isDefenseAdapted(LivingEntity defender, LivingEntity attacker) {
        var d = data(); if (d == null) return false;
        var m = d.defense.get(defender.m_20148_()); if (m == null) return false;
        // The attacker's type id in string form is the same key the defense methods store under.
        String rl = BuiltInRegistries.f_256780_.m_7981_(attacker.m_6095_()).toString();
        var a = m.get(rl);
        return a != null && a.stage >= 100;
    }

    // ==================== 環境ロジック ====================

    /**
     * 環境ダメージを受けたときに呼ばれ、環境適応を開始します。
     * 既に適応済み（100%）または進行中の場合は無視されます。
     *
     * @param e   ダメージを受けたプレイヤー
     * @param src ダメージソース
     */
    public static void startEnvironmentAdaptation(LivingEntity e, DamageSource src) {
        // Damage sources outside the four environment keys return below without creating any
        // entry.
        if (e == null || src == null) return;
        var d = data(); if (d == null) return;

        String env = getEnvironmentKey(src);
        if (env == null) return;
        // Excluded keys are checked in both the saved and the static in-memory sets.
        if (isEnvironmentExcluded(e.m_20148_(), env)) return;

        d.environment.putIfAbsent(e.m_20148_(), new HashMap<>());
        var a = d.environment.get(e.m_20148_()).computeIfAbsent(env, k -> new EnvironmentAdaptation());

        // A fully adapted or already running key is left alone, so at most one step per key runs
        // at a time.
        if (a.stage >= 100 || a.inProgress) return;

        a.inProgress = true;
        // rand(21) gives 0–20, so an environment step adds 30 to 50, a bigger jump than attack or
        // defense.
        a.increment  = 30 + rand(21);
        // Same 30–60 second wall-clock window as the other groups.
        a.endTime    = now() + (30 + rand(31)) * 1000L;
        d.m_77762_();
        // The key is shown through envDisplay, so players see the translated name instead of the
        // raw key.
        send(e, "§2[環境適応開始] 対象:" + envDisplay(env));
    }

    /**
     * プレイヤーが受ける環境ダメージに対して適応係数を適用します。
     *
     * <p>適応度 stage% の割合でダメージが <em>軽減</em> されます。</p>
     *
     * @param e   環境ダメージを受けたプレイヤー
     * @param src ダメージソース（環境ダメージのみ処理対象）
     * @param dmg 元のダメージ値
     * @return 適応補正後のダメージ値
     */
    public static double modifyEnvironmentDamage(LivingEntity e, DamageSource src, float dmg) {
        // The damage arrives as a float and comes back as a double, scaled the same way as
        // incoming mob damage.
        var d = data(); if (d == null) return dmg;

        String env = getEnvironmentKey(src);
        if (env == null) return dmg;
        if (isEnvironmentExcluded(e.m_20148_(), env)) return dmg;

        var m = d.environment.get(e.m_20148_());
        if (m == null) return dmg;

        var a = m.get(env);
        if (a == null) return dmg;

        // Repeated environment damage during a step pulls its end time in by 1–2 seconds per hit.
        if (a.inProgress) { accelerate(a); d.m_77762_(); }

        // For example 6 fall damage at stage 50 becomes 3.
        return dmg * (1.0 - a.stage / 100.0);
    }

    /**
     * 環境方向での完全適応（100%）確認。
     *
     * @param e   対象プレイヤー
     * @param src ダメージソース
     * @return 100%適応済みの場合は {@code true}
     */
    public static boolean isEnvironmentAdapted(LivingEntity e, DamageSource src) {
        // Returns false when the source has no environment key, even if the player holds other
        // environment stages.
        var d = data(); if (d == null) return false;
        String env = getEnvironmentKey(src); if (env == null) return false;
        var m = d.environment.get(e.m_20148_()); if (m == null) return false;
        var a = m.get(env);
        return a != null && a.stage >= 100;
    }

    // ==================== 効果ロジック ====================

    /**
     * ポーション適用時に呼ばれ、効果適応を開始します。
     * 除外エフェクトは無視され、100%適応済み効果は即座に無効化されます。
     *
     * @param e    適用先エンティティ
     * @param inst 適用されたポーション効果インスタンス
     */
    public static void applyEffectAdaptation(LivingEntity e, MobEffectInstance inst) {
        // Runs when an effect lands; besides arming a step it can remove the effect outright.
        if (e == null || inst == null) return;
        var d = data(); if (d == null) return;

        UUID uuid = e.m_20148_();
        // The effect type's registry id is the key for both the exclusion sets and the effect map.
        ResourceLocation rl = BuiltInRegistries.f_256974_.m_7981_(inst.m_19544_());
        if (rl == null) return;

        // Checks the static effect map first, then the saved exclusion set on the next line; a hit
        // in either skips the effect.
        if ((effectExcluded.containsKey(uuid) && effectExcluded.get(uuid).contains(rl))) return;
        if (isEffectExcluded(uuid, rl)) return;

        d.effect.putIfAbsent(uuid, new HashMap<>());
        var a = d.effect.get(uuid).computeIfAbsent(rl, k -> new EffectAdaptation());

        // A fully adapted effect is removed as soon as it is applied, and no new step is armed.
        if (a.completed || a.stage >= 100) {
            e.m_21195_(inst.m_19544_());
            return;
        }

        // An effect reapplied while a step runs does not restart its timer or redraw its
        // increment.
        if (!a.inProgress) {
            a.inProgress = true;
            // Effect steps add 20 to 40 stage and finish within 15 to 30 seconds, quicker than the
            // other groups.
            a.increment = 20 + rand(21);
            a.endTime = now() + (15 + rand(16)) * 1000L;
            send(e, "§b[効果適応開始] 対象:" + inst.m_19544_().m_19482_().getString());
            // The saved data is touched only when a step actually starts.
            d.m_77762_();
        }
    }

    // ==================== 取得ロジック ====================

    /**
     * 指定したMOBへの攻撃適応値を返します。
     *
     * @param p 対象プレイヤーのUUID
     * @param m 対象MOBの ResourceLocation
     * @return 適応度。登録なければ 0
     */
    public static double getAttackAdaptation(UUID p, ResourceLocation m) {
        // Returns 0 when there is no server, no attack data for the player or no entry for the
        // mob; the value may exceed 100.
        var d = data(); if (d == null) return 0;
        var mp = d.attack.get(p); if (mp == null) return 0;
        var a = mp.get(m.toString());
        return a == null ? 0 : a.stage;
    }

    /**
     * 指定した環境への適応値を返します。
     *
     * @param p   対象プレイヤーのUUID
     * @param key 環境キー（"fall", "fire", "lava", "drown"）
     * @return 適応度（0〜100）。登録なければ 0
     */
    public static double getEnvironmentAdaptation(UUID p, String key) {
        // Returns 0 for a missing player map or key, so an untouched environment reads as no
        // adaptation.
        var d = data(); if (d == null) return 0;
        var m = d.environment.get(p); if (m == null) return 0;
        var a = m.get(key);
        return a == null ? 0 : a.stage;
    }

    // ==================== プレイヤー死亡時 ====================

    /**
     * プレイヤー死亡時に呼ばれ、ゲームルールの設定に応じて適応データをリセットします。
     *
     * <p>適応保持のゲームルールが有効な場合はデータを保持します。</p>
     *
     * @param e 死亡したエンティティ
     */
    public static void handlePlayerDeath(LivingEntity e) {
        // Runs on any living entity, but only UUIDs that hold entries lose anything.
        if (e == null) return;
        Level lvl = e.m_9236_();
        // The game rule is read only when the entity is in a server level; otherwise the reset
        // below runs unconditionally.
        if (lvl instanceof ServerLevel sl) {
            boolean keep = AdaptationGameRules.get(sl.m_7654_());
            // When the rule value is true all adaptation data survives death.
            if (keep) return; // ゲームルールが ON の場合はリセットしない
        }
        UUID uuid = e.m_20148_();
        var d = data(); if (d == null) return;
        // Stages and running steps in all four groups are dropped, while every exclusion set is
        // kept.
        d.attack.remove(uuid); d.defense.remove(uuid);
        d.environment.remove(uuid); d.effect.remove(uuid);
        d.m_77762_();
    }

    // ==================== 除外リスト管理 ====================

    /**
     * 攻撃適応の除外MOBを登録します。
     *
     * @param uuid プレイヤーのUUID
     * @param mob  除外するMOBの ResourceLocation
     */
    public static void excludeAttack(UUID uuid, ResourceLocation mob) {
        // Written to the static map even when no server is running, so the exclusion works in
        // memory until data becomes available.
        attackExcluded.computeIfAbsent(uuid, k -> new HashSet<>()).add(mob);
        var d = data();
        if (d != null) {
            // The saved copy is what survives restarts; the static copy lasts only for the running
            // process.
            d.attackExcluded.computeIfAbsent(uuid, k -> new HashSet<>()).add(mob);
            d.m_77762_();
        }
    }

    /**
     * 攻撃適応の除外MOBを解除します。
     *
     * @param uuid プレイヤーのUUID
     * @param mob  解除するMOBの ResourceLocation
     */
    public static void includeAttack(UUID uuid, ResourceLocation mob) {
        // Removal is attempted from both stores, and the saved data is touched only when the
        // player has a saved set.
        if (attackExcluded.containsKey(uuid)) attackExcluded.get(uuid).remove(mob);
        var d = data();
        if (d != null && d.attackExcluded.containsKey(uuid)) {
            d.attackExcluded.get(uuid).remove(mob);
            d.m_77762_();
        }
    }

    /**
     * 指定したMOBが攻撃適応の除外リストに含まれるかを返します。
     *
     * @param uuid プレイヤーのUUID
     * @param mob  確認するMOBの ResourceLocation
     * @return 除外リストに含まれる場合は {@code true}
     */
    public static boolean isAttackExcluded(UUID uuid, ResourceLocation mob) {
        var d = data();
        // Either store is enough to exclude; the saved set is checked first, then the static map.
        if (d != null && d.attackExcluded.containsKey(uuid) && d.attackExcluded.get(uuid).contains(mob)) return true;
        return attackExcluded.containsKey(uuid) && attackExcluded.get(uuid).contains(mob);
    }

    /**
     * 防御適応の除外MOBを登録します。
     *
     * @param uuid プレイヤーのUUID
     * @param mob  除外するMOBの ResourceLocation
     */
    public static void excludeDefense(UUID uuid, ResourceLocation mob) {
        // Mirrors excludeAttack: static map always, saved data when a server is running.
        defenseExcluded.computeIfAbsent(uuid, k -> new HashSet<>()).add(mob);
        var d = data();
        if (d != null) {
            d.defenseExcluded.computeIfAbsent(uuid, k -> new HashSet<>()).add(mob);
            d.m_77762_();
        }
    }

    /**
     * 防御適応の除外MOBを解除します。
     *
     * @param uuid プレイヤーのUUID
     * @param mob  解除するMOBの ResourceLocation
     */
    public static void includeDefense(UUID uuid, ResourceLocation mob) {
        // Mirrors includeAttack for the defense sets.
        if (defenseExcluded.containsKey(uuid)) defenseExcluded.get(uuid).remove(mob);
        var d = data();
        if (d != null && d.defenseExcluded.containsKey(uuid)) {
            d.defenseExcluded.get(uuid).remove(mob);
            d.m_77762_();
        }
    }

    /**
     * 指定したMOBが防御適応の除外リストに含まれるかを返します。
     *
     * @param uuid プレイヤーのUUID
     * @param mob  確認するMOBの ResourceLocation
     * @return 除外リストに含まれる場合は {@code true}
     */
    public static boolean isDefenseExcluded(UUID uuid, ResourceLocation mob) {
        var d = data();
        // Same two-store lookup as isAttackExcluded.
        if (d != null && d.defenseExcluded.containsKey(uuid) && d.defenseExcluded.get(uuid).contains(mob)) return true;
        return defenseExcluded.containsKey(uuid) && defenseExcluded.get(uuid).contains(mob);
    }

    /**
     * 効果適応の除外エフェクトを登録します。
     *
     * @param uuid   プレイヤーのUUID
     * @param effect 除外するポーション効果の ResourceLocation
     */
    public static void excludeEffect(UUID uuid, ResourceLocation effect) {
        // Unlike the other exclusion writers this writes only to the saved data and does nothing
        // without a server.
        var d = data(); if (d == null) return;
        d.effectExcluded.computeIfAbsent(uuid, k -> new HashSet<>()).add(effect);
        d.m_77762_();
    }

    /**
     * 効果適応の除外エフェクトを解除し、適応状態をリセットします（再適応可能にする）。
     *
     * @param uuid   プレイヤーのUUID
     * @param effect 解除するポーション効果の ResourceLocation
     */
    public static void includeEffect(UUID uuid, ResourceLocation effect) {
        // Clears the effect from both stores, then resets the entry so the effect can be adapted
        // again.
        if (effectExcluded.containsKey(uuid)) effectExcluded.get(uuid).remove(effect);
        var d = data(); if (d == null) return;
        if (d.effectExcluded.containsKey(uuid)) d.effectExcluded.get(uuid).remove(effect);
        d.effect.putIfAbsent(uuid, new HashMap<>());
        // The entry is created if missing, which is how initDefaultPlayerEffects gives each debuff
        // a zero-stage record.
        var a = d.effect.get(uuid).computeIfAbsent(effect, k -> new EffectAdaptation());
        // Only the running and completed flags are reset; the stage is left as it was, so a stored
        // 100 still counts as fully adapted.
        a.inProgress = false; a.completed = false;
        d.m_77762_();
    }

    /**
     * 指定したポーション効果が効果適応の除外リストに含まれるかを返します。
     *
     * @param uuid   プレイヤーのUUID
     * @param effect 確認するポーション効果の ResourceLocation
     * @return 除外リストに含まれる場合は {@code true}
     */
    public static boolean isEffectExcluded(UUID uuid, ResourceLocation effect) {
        // Only the saved set is consulted here; applyEffectAdaptation checks the static map
        // separately.
        var d = data(); if (d == null) return false;
        return d.effectExcluded.containsKey(uuid) && d.effectExcluded.get(uuid).contains(effect);
    }

    /**
     * バフ系エフェクト（プレイヤーに有益な効果）かどうかを返します。
     *
     * @param rl 判定するポーション効果の ResourceLocation
     * @return バフ系の場合は {@code true}
     */
    public static boolean isBuffEffect(ResourceLocation rl) {
        // Looks the id up in the effect registry and reads the flag that decides buff versus
        // debuff.
        MobEffect eff = BuiltInRegistries.f_256974_.m_7745_(rl);
        // An id with no registered effect is neither buff nor debuff.
        return eff != null && eff.m_19486_();
    }

    /**
     * デバフ系エフェクト（プレイヤーに有害な効果）かどうかを返します。
     *
     * @param rl 判定するポーション効果の ResourceLocation
     * @return デバフ系の場合は {@code true}
     */
    public static boolean isDebuffEffect(ResourceLocation rl) {
        // The negation of the same flag, so every registered effect is exactly one of buff or
        // debuff.
        MobEffect eff = BuiltInRegistries.f_256974_.m_7745_(rl);
        return eff != null && !eff.m_19486_();
    }

    /**
     * 環境適応の除外キーを登録します。
     *
     * @param uuid   プレイヤーのUUID
     * @param envKey 除外する環境キー（"fall", "fire", "lava", "drown"）
     */
    public static void excludeEnvironment(UUID uuid, String envKey) {
        // Same two-store write as excludeAttack, keyed by environment string.
        environmentExcluded.computeIfAbsent(uuid, k -> new HashSet<>()).add(envKey);
        var d = data();
        if (d != null) {
            d.environmentExcluded.computeIfAbsent(uuid, k -> new HashSet<>()).add(envKey);
            d.m_77762_();
        }
    }

    /**
     * 環境適応の除外キーを解除します。
     *
     * @param uuid   プレイヤーのUUID
     * @param envKey 解除する環境キー
     */
    public static void includeEnvironment(UUID uuid, String envKey) {
        // Removes from both stores; the saved data is touched only when a saved set exists for the
        // player.
        if (environmentExcluded.containsKey(uuid)) environmentExcluded.get(uuid).remove(envKey);
        var d = data();
        if (d != null && d.environmentExcluded.containsKey(uuid)) {
            d.environmentExcluded.get(uuid).remove(envKey);
            d.m_77762_();
        }
    }

    /**
     * 指定した環境キーが除外リストに含まれるかを返します。
     *
     * @param uuid   プレイヤーのUUID
     * @param envKey 確認する環境キー
     * @return 除外リストに含まれる場合は {@code true}
     */
    public static boolean isEnvironmentExcluded(UUID uuid, String envKey) {
        var d = data();
        // True when either the saved or the static set holds the key.
        if (d != null && d.environmentExcluded.containsKey(uuid) && d.environmentExcluded.get(uuid).contains(envKey)) return true;
        return environmentExcluded.containsKey(uuid) && environmentExcluded.get(uuid).contains(envKey);
    }

    // ==================== ティック処理 ====================

    /**
     * サーバーティックごとに呼ばれ、適応の進行管理を行います。
     *
     * <ul>
     *   <li>タイマーが切れた適応を完了させ、stage を上昇させます</li>
     *   <li>攻撃・防御・環境適応は完了と同時に stage を加算します</li>
     *   <li>効果適応はタイマー切れ後に stage を加算します</li>
     *   <li>100%に達した効果は即座に無効化されます</li>
     * </ul>
     */
    public static void tick() {
        // Every due step in every group is finished here, so progress advances only while tick is
        // being called.
        var d = data(); if (d == null) return;
        // One timestamp is shared by the whole pass, so all groups compare against the same
        // moment.
        long t = now();

        // Attack, defense and environment share finish because their maps are keyed by strings;
        // the label text also sets the clamp and the display form.
        finish(d.attack, t, "攻撃適応完了", "§c");
        finish(d.defense, t, "防御適応完了", "§a");
        finish(d.environment, t, "環境適応完了", "§2");

        // The key set is copied so the map can change during the pass without breaking iteration.
        for (UUID uuid : new HashSet<>(d.effect.keySet())) {
            // Players that cannot be found in any loaded level are skipped, and their due steps
            // finish on a later tick when they are found.
            var e = find(uuid); if (e == null) continue;

            var m = d.effect.get(uuid);
            if (m == null) continue;

            for (ResourceLocation rl : new HashSet<>(m.keySet())) {
                // Effect ids without a registered effect are skipped.
                MobEffect eff = BuiltInRegistries.f_256974_.m_7745_(rl);
                var a = m.get(rl);
                if (eff == null || a == null) continue;

                // A fully adapted effect is removed from the entity on every tick it is found,
                // whether or not a step is running.
                if (a.stage >= 100) { e.m_21195_(eff); continue; }

                // Due steps finish with the increment clamped at 100, for example stage 70 + 35 =
                // 100.
                if (a.inProgress && t >= a.endTime) {
                    a.inProgress = false;
                    a.stage = Math.min(100, a.stage + a.increment);
                    // Finishing a step makes the same m_5634_(4.0F) call on the entity that finish
                    // makes for the other groups.
                    e.m_5634_(4.0F);
                    // Messages stop once the effect has completed, and completion is marked the
                    // first time the stage reaches 100.
                    if (!a.completed) {
                        send(e, "§b[効果適応完了 " + (int)a.stage + "%] 対象:" + eff.m_19482_().getString());
                        if (a.stage >= 100) a.completed = true;
                    }
                }
            }
        }
    }

    // ==================== 内部ヘルパー ====================

    /**
     * 進行中の適応の完了タイマーを短縮します（追加ダメージによる加速）。
     *
     * @param a 加速対象の適応オブジェクト
     */
    private static void accelerate(BaseAdaptation a) {
        // Only running steps are shortened; a null or idle entry is left as it is.
        if (a == null || !a.inProgress) return;
        // rand(2) gives 0 or 1, so each call takes 1000 or 2000 ms off the end time.
        long reduce = (1 + rand(2)) * 1000L;
        // The floor of one second from now stops a burst of hits from making the step due at once;
        // for example an end time 1.5 s away minus 2 s becomes 1 s away.
        a.endTime = Math.max(a.endTime - reduce, now() + 1000L);
    }

    /**
     * 汎用的な適応完了処理。タイマーが切れた適応を完了させ、stage を上昇させます。
     *
     * @param map       処理対象のマップ（攻撃 / 防御 / 環境）
     * @param t         現在のタイムスタンプ
     * @param label     完了時に表示するラベル
     * @param color     メッセージの色コード
     */
    private static void finish(Map<UUID, ? extends Map<String, ? extends BaseAdaptation>> map,
                               long t, String label, String color) {
        // Both key sets are copied, so entries can be added or removed during the pass without
        // breaking iteration.
        for (UUID uuid : new HashSet<>(map.keySet())) {
            // Finishing needs a loaded entity to message, so entries of players who are absent
            // stay pending.
            var e = find(uuid); if (e == null) continue;
            var m = map.get(uuid);
            if (m == null) continue;
            for (String k : new HashSet<>(m.keySet())) {
                var a = m.get(k);
                // Only running steps whose wall-clock end time has passed are finished.
                if (a == null || !a.inProgress || t < a.endTime) continue;
                // The flag is cleared first so a finished step is never counted twice. The add
                // below depends on the label text: a label containing "攻撃" adds without a cap (95
                // + 12 = 107) while the others clamp to 100, so changing the labels passed by tick
                // changes the cap.
                a.inProgress = false;
                // 攻撃適応のみ上限なしで加算
                if (label.contains("攻撃")) a.stage += a.increment;
                else a.stage = Math.min(100, a.stage + a.increment);
                e.m_5634_(4.0F);

                // The raw map key is the fallback display text.
                String disp = k;
                // 攻撃/防御適応の対象エンティティ名を表示
                if (label.contains("攻撃") || label.contains("防御")) {
                    // For attack and defense the key is parsed back into an id and looked up to
                    // get the entity type's display name; any exception leaves the raw key in
                    // place.
                    try {
                        ResourceLocation rl = new ResourceLocation(k);
                        var type = BuiltInRegistries.f_256780_.m_7745_(rl);
                        disp = type.m_20676_().getString();
                    } catch (Exception ignored) {}
                }
                // 環境適応の対象を日本語表示
                if (label.contains("環境")) disp = envDisplay(k);

                // The message shows the new stage truncated to a whole percent.
                send(e, color + "[" + label + " " + (int)a.stage + "%] 対象:" + disp);
            }
        }
    }

    /**
     * DamageSource から環境キーを取得します（落下 / 炎 / 溶岩 / 溺水 の4種類）。
     *
     * @param src 判定するダメージソース
     * @return 環境キー文字列。対象外の場合は {@code null}
     */
    private static String getEnvironmentKey(DamageSource src) {
        // The string read from the source's damage type decides the key, and only the six ids
        // checked below map to anything.
        String id = src.m_269415_().f_268677_();
        if (id.equals("fall")) return "fall";
        // Hot-floor damage is grouped with lava, so both build the same adaptation.
        if (id.equals("lava") || id.equals("hotFloor")) return "lava";
        // Standing in fire and burning share the single "fire" key.
        if (id.equals("inFire") || id.equals("onFire")) return "fire";
        if (id.equals("drown")) return "drown";
        // Any other damage type has no environment key, and every environment method treats that
        // as not applicable.
        return null;
    }

    /**
     * 環境キーを日本語の表示名に変換します。
     *
     * @param key 環境キー（"fall", "lava", "fire", "drown"）
     * @return 対応する日本語名。未知のキーはそのまま返す
     */
    private static String envDisplay(String key) {
        // Unknown keys come back unchanged, so any key from setEnvironmentAdaptation still gets a
        // readable display.
        return switch (key) {
            case "fall"  -> "落下";
            case "lava"  -> "溶岩";
            case "fire"  -> "炎";
            case "drown" -> "溺水";
            default      -> key;
        };
    }

    /**
     * UUID からサーバー上の {@link LivingEntity} を検索します。
     *
     * <p>全ディメンション・全エンティティを走査するため、呼び出しコストは低くありません。</p>
     *
     * @param id 検索するエンティティのUUID
     * @return 存在すれば対応する {@link LivingEntity}、なければ {@code null}
     */
    private static LivingEntity find(UUID id) {
        // Returns null with no server, so tick and finish skip every entry.
        MinecraftServer s = ServerLifecycleHooks.getCurrentServer();
        if (s == null) return null;
        // Scans every level and every entity until the UUID matches, and tick calls this once per
        // player in each group, so the cost grows with loaded entities.
        for (ServerLevel l : s.m_129785_())
            for (Entity e : l.m_142646_().m_142273_())
                if (e instanceof LivingEntity le && le.m_20148_().equals(id)) return le;
        // Reached when the entity is not loaded in any level.
        return null;
    }

    /**
     * エンティティがプレイヤーの場合のみ、システムメッセージを送信します。
     *
     * @param e   送信先エンティティ
     * @param msg 送信するメッセージ文字列
     */
    private static void send(LivingEntity e, String msg) {
        // Entities that are not server players get no message, and no error is raised.
        if (e instanceof ServerPlayer p)
            p.m_213846_(Component.m_237113_(msg));
    }

    /**
     * 現在のシステム時刻をミリ秒で返します。
     *
     * @return 現在時刻（ミリ秒）
     */
    private static long now() { return System.currentTimeMillis(); }

    /**
     * 0〜bound-1 の乱数を返します。
     *
     * @param bound 上限値（排他）
     * @return 乱数値
     */
    private static int rand(int bound) { return random.nextInt(bound); }

    // ==================== SavedData ====================

    /**
     * アダプテーションデータを Minecraft の SavedData として永続化するクラスです。
     *
     * <p>サーバーのセーブフォルダに <code>data/makora_adaptation.dat</code> として保存されます。</p>
     *
     * <p>保存対象：</p>
     * <ul>
     *   <li>各種適応度データ（攻撃 / 防御 / 効果 / 環境）</li>
     *   <li>各種除外リスト（攻撃 / 防御 / 効果 / 環境）</li>
     * </ul>
     */
    private static class AdaptationSavedData extends SavedData {

        /** 攻撃適応データ：プレイヤーUUID → MOB ResourceLocation → AttackAdaptation */
        Map<UUID, Map<String, AttackAdaptation>>    attack        = new HashMap<>();
        /** 防御適応データ：プレイヤーUUID → MOB ResourceLocation → DefenseAdaptation */
        Map<UUID, Map<String, DefenseAdaptation>>   defense       = new HashMap<>();
        /** 環境適応データ：プレイヤーUUID → 環境キー → EnvironmentAdaptation */
        Map<UUID, Map<String, EnvironmentAdaptation>> environment = new HashMap<>();
        /** 効果適応データ：プレイヤーUUID → エフェクト ResourceLocation → EffectAdaptation */
        Map<UUID, Map<ResourceLocation, EffectAdaptation>> effect
                                                                  = new HashMap<>();

        /** 攻撃適応の除外リスト：プレイヤーUUID → 除外MOB ResourceLocation のセット */
        public Map<UUID, Set<ResourceLocation>> attackExcluded        = new HashMap<>();
        /** 防御適応の除外リスト：プレイヤーUUID → 除外MOB ResourceLocation のセット */
        public Map<UUID, Set<ResourceLocation>> defenseExcluded       = new HashMap<>();
        /** 効果適応の除外リスト：プレイヤーUUID → 除外エフェクト ResourceLocation のセット */
        public Map<UUID, Set<ResourceLocation>> effectExcluded        = new HashMap<>();
        /** 環境適応の除外リスト：プレイヤーUUID → 除外環境キーのセット */
        public Map<UUID, Set<String>>          environmentExcluded   = new HashMap<>();

        /**
         * NBT 形式にデータを保存します。
         *
         * @param tag 書き込み先の NBT タグ
         * @return 引数と同じ tag（chain用）
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // Writes eight compound tags, one per map, and load reads them back under the same
            // names.
            tag.m_128365_("Attack",               saveStringMap(attack));
            tag.m_128365_("Defense",              saveStringMap(defense));
            tag.m_128365_("Environment",          saveStringMap(environment));
            tag.m_128365_("Effect",               saveEffectMap(effect));
            tag.m_128365_("AttackExcluded",       saveResourceLocationSetMap(attackExcluded));
            tag.m_128365_("DefenseExcluded",      saveResourceLocationSetMap(defenseExcluded));
            tag.m_128365_("EffectExcluded",       saveResourceLocationSetMap(effectExcluded));
            tag.m_128365_("EnvironmentExcluded",  saveStringSetMap(environmentExcluded));
            // The tag passed in is filled and returned.
            return tag;
        }

        /**
         * NBT タグから SavedData を復元します。ファイルが存在しない場合は呼ばれません。
         *
         * @param tag 読み込み元の NBT タグ
         * @return 復元された {@link AdaptationSavedData} インスタンス
         */
        static AdaptationSavedData load(CompoundTag tag) {
            // Starts from empty maps and replaces each one with its decoded counterpart.
            var d = new AdaptationSavedData();
            // The supplier picks the subclass to rebuild for each entry, since BaseAdaptation
            // itself cannot be created.
            d.attack      = loadStringMap(tag.m_128469_("Attack"),          AttackAdaptation::new);
            d.defense     = loadStringMap(tag.m_128469_("Defense"),         DefenseAdaptation::new);
            d.environment = loadStringMap(tag.m_128469_("Environment"),     EnvironmentAdaptation::new);
            // Effect entries are rebuilt separately because their keys have to be turned back into
            // ids.
            d.effect      = loadEffectMap(tag.m_128469_("Effect"));
            d.attackExcluded      = loadResourceLocationSetMap(tag.m_128469_("AttackExcluded"));
            d.defenseExcluded     = loadResourceLocationSetMap(tag.m_128469_("DefenseExcluded"));
            d.effectExcluded      = loadResourceLocationSetMap(tag.m_128469_("EffectExcluded"));
            d.environmentExcluded = loadStringSetMap(tag.m_128469_("EnvironmentExcluded"));
            return d;
        }

        // ---------- 保存ヘルパー ----------

        /** 攻撃・防御・環境適応（String キー）を NBT タグに変換します。 */
        private static <T extends BaseAdaptation> CompoundTag saveStringMap(Map<UUID, Map<String, T>> src) {
            // Layout is player UUID string, then map key, then the fields of one entry.
            CompoundTag root = new CompoundTag();
            for (var e : src.entrySet()) {
                CompoundTag per = new CompoundTag();
                // The string key becomes the child tag name unchanged.
                for (var a : e.getValue().entrySet()) per.m_128365_(a.getKey(), saveBase(a.getValue()));
                root.m_128365_(e.getKey().toString(), per);
            }
            return root;
        }

        /** 効果適応（ResourceLocation キー）を NBT タグに変換します。 */
        private static CompoundTag saveEffectMap(Map<UUID, Map<ResourceLocation, EffectAdaptation>> src) {
            CompoundTag root = new CompoundTag();
            for (var e : src.entrySet()) {
                CompoundTag per = new CompoundTag();
                // The effect id is written in string form as the child tag name.
                for (var a : e.getValue().entrySet()) per.m_128365_(a.getKey().toString(), saveBase(a.getValue()));
                root.m_128365_(e.getKey().toString(), per);
            }
            return root;
        }

        // ---------- 復元ヘルパー ----------

        /** 攻撃・防御・環境適応（String キー）を NBT タグから復元します。 */
        private static <T extends BaseAdaptation> Map<UUID, Map<String, T>> loadStringMap(
                CompoundTag root, Supplier<T> factory) {
            Map<UUID, Map<String, T>> out = new HashMap<>();
            // Each top-level tag name is parsed back into a UUID; a name that is not a valid UUID
            // string makes fromString throw.
            for (String uuidStr : root.m_128431_()) {
                UUID id = UUID.fromString(uuidStr);
                CompoundTag per = root.m_128469_(uuidStr);
                Map<String, T> map = new HashMap<>();
                for (String key : per.m_128431_()) {
                    // A fresh object from the supplier is filled from the tag and stored under the
                    // same key.
                    T a = factory.get();
                    loadBase(per.m_128469_(key), a);
                    map.put(key, a);
                }
                out.put(id, map);
            }
            return out;
        }

        /** 効果適応（ResourceLocation キー）を NBT タグから復元します。 */
        private static Map<UUID, Map<ResourceLocation, EffectAdaptation>> loadEffectMap(CompoundTag root) {
            // Same walk as loadStringMap, but each key is parsed back into an id for the effect
            // map.
            Map<UUID, Map<ResourceLocation, EffectAdaptation>> out = new HashMap<>();
            for (String uuidStr : root.m_128431_()) {
                UUID id = UUID.fromString(uuidStr);
                CompoundTag per = root.m_128469_(uuidStr);
                Map<ResourceLocation, EffectAdaptation> map = new HashMap<>();
                for (String key : per.m_128431_()) {
                    EffectAdaptation a = new EffectAdaptation();
                    loadBase(per.m_128469_(key), a);
                    // Rebuilds the id from its saved string form.
                    map.put(new ResourceLocation(key), a);
                }
                out.put(id, map);
            }
            return out;
        }

        /** {@link BaseAdaptation} の共通フィールドを NBT タグに保存します。 */
        private static CompoundTag saveBase(BaseAdaptation a) {
            CompoundTag tag = new CompoundTag();
            // The four common fields are written the same way for every group.
            tag.m_128379_("InProgress", a.inProgress);
            tag.m_128356_("EndTime",       a.endTime);
            tag.m_128347_("Stage",       a.stage);
            tag.m_128347_("Increment",   a.increment);
            // Only effect entries carry the completed flag.
            if (a instanceof EffectAdaptation ea) tag.m_128379_("Completed", ea.completed);
            return tag;
        }

        /** NBT タグから {@link BaseAdaptation} の共通フィールドを復元します。 */
        private static void loadBase(CompoundTag tag, BaseAdaptation a) {
            // The mirror of saveBase, reading the same four field names.
            a.inProgress = tag.m_128471_("InProgress");
            a.endTime    = tag.m_128454_("EndTime");
            a.stage      = tag.m_128459_("Stage");
            a.increment  = tag.m_128459_("Increment");
            // Restores the completed flag only when the target is an effect entry.
            if (a instanceof EffectAdaptation ea) ea.completed = tag.m_128471_("Completed");
        }

        /** String Set の Map を NBT タグに変換します（除外リスト用）。 */
        private static CompoundTag saveStringSetMap(Map<UUID, Set<String>> src) {
            // Each set is stored as a compound with made-up keys "s0", "s1", …, since only the
            // values matter.
            CompoundTag root = new CompoundTag();
            for (var e : src.entrySet()) {
                CompoundTag per = new CompoundTag();
                // Numbering follows the set's iteration order, so the same set can get different
                // key labels on different saves.
                int i = 0; for (String s : e.getValue()) per.m_128359_("s" + i++, s);
                root.m_128365_(e.getKey().toString(), per);
            }
            return root;
        }

        /** NBT タグから String Set の Map を復元します（除外リスト用）。 */
        private static Map<UUID, Set<String>> loadStringSetMap(CompoundTag root) {
            // The "s" key names are ignored and every value is read back, so their order or
            // numbering does not matter.
            Map<UUID, Set<String>> out = new HashMap<>();
            for (String uuidStr : root.m_128431_()) {
                UUID id = UUID.fromString(uuidStr);
                CompoundTag per = root.m_128469_(uuidStr);
                Set<String> set = new HashSet<>();
                // Each entry's string value becomes one member of the set.
                for (String key : per.m_128431_()) set.add(per.m_128461_(key));
                out.put(id, set);
            }
            return out;
        }

        /** ResourceLocation Set の Map を NBT タグに変換します（除外リスト用）。 */
        private static CompoundTag saveResourceLocationSetMap(Map<UUID, Set<ResourceLocation>> src) {
            // Same "s0", "s1" layout as saveStringSetMap, with each id written in string form.
            CompoundTag root = new CompoundTag();
            for (var e : src.entrySet()) {
                CompoundTag per = new CompoundTag();
                int i = 0; for (ResourceLocation rl : e.getValue()) per.m_128359_("s" + i++, rl.toString());
                root.m_128365_(e.getKey().toString(), per);
            }
            return root;
        }

        /** NBT タグから ResourceLocation Set の Map を復元します（除外リスト用）。 */
        private static Map<UUID, Set<ResourceLocation>> loadResourceLocationSetMap(CompoundTag root) {
            // Mirror of loadStringSetMap that also parses each value back into an id.
            Map<UUID, Set<ResourceLocation>> out = new HashMap<>();
            for (String uuidStr : root.m_128431_()) {
                UUID id = UUID.fromString(uuidStr);
                CompoundTag per = root.m_128469_(uuidStr);
                Set<ResourceLocation> set = new HashSet<>();
                // A stored string that is not a valid id would make this constructor throw during
                // load.
                for (String key : per.m_128431_()) set.add(new ResourceLocation(per.m_128461_(key)));
                out.put(id, set);
            }
            return out;
        }
    }

    // ==================== 適応データクラス ====================

    private abstract static class BaseAdaptation {
        /** 適応の進行状態、完了時刻、適応度、完了時の加算量 */
        boolean inProgress; long endTime; double stage; double increment;
    }
    /**
     * Adds no fields; the separate type only fixes the value type of the attack map and the
     * supplier used by load.
     */
    private static class AttackAdaptation extends BaseAdaptation {}
    /**
     * Adds no fields; it fixes the value type of the defense map and the supplier used by load.
     */
    private static class DefenseAdaptation extends BaseAdaptation {}
    /**
     * Adds no fields; it fixes the value type of the environment map and the supplier used by
     * load.
     */
    private static class EnvironmentAdaptation extends BaseAdaptation {}
    /**
     * Only effect entries carry a completed flag, which is saved and loaded with them.
     */
    private static class EffectAdaptation extends BaseAdaptation {
        /** 効果を完全適応（100%）済みかどうか */
        boolean completed = false; // 100%適応済みの効果は再適応しない
    }
}
