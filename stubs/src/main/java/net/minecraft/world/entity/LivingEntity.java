// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

public class LivingEntity extends Entity {
    public int f_20916_;
    protected float health = 20.0F;
    private LivingEntity lastHurtByMob;
    protected final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    public LivingEntity(EntityType type, Level level, UUID uuid) { super(type, level, uuid); }

    public String name() { return m_6095_().m_20676_().getString(); }

    public LivingEntity m_21188_() { return lastHurtByMob; }

    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    public boolean m_21195_(MobEffect effect) {
        if (effects.remove(effect) == null) return false;
        System.out.println(name() + ": effect " + effect.m_19482_().getString() + " removed");
        return true;
    }

    public void m_5634_(float amount) {
        // Maximum health is fixed at 20 here; Minecraft uses the entity's maximum health
        // attribute.
        health = Math.min(20.0F, health + amount);
        System.out.printf("%s healed, health %.2f%n", name(), health);
    }

    /** LivingHurtEvent の量を体力から引き、攻撃者がいればノックバック、体力 0 以下で死亡 */
    public void hurt(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        MinecraftForge.EVENT_BUS.post(event);
        // Only LivingHurtEvent is posted, and no armour, invulnerability time or LivingDamageEvent
        // applies, unlike Forge on Minecraft.
        health -= event.getAmount();
        System.out.printf("%s took %.2f damage (%s), health %.2f%n",
                name(), event.getAmount(), source.m_269415_().f_268677_(), health);
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            System.out.println(MinecraftForge.EVENT_BUS.post(new LivingKnockBackEvent(this))
                    ? name() + " was not knocked back" : name() + " was knocked back by " + attacker.name());
        }
        if (health <= 0) die();
    }

    public void die() {
        // Cancelling LivingDeathEvent does not prevent death here; in Forge a cancelled death
        // event stops it.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
        System.out.println(name() + " died");
        m_9236_().entities.remove(this);
    }

    /** Applicable で DENY なら付与しない。付与したら Added を通知 */
    public void addEffect(MobEffectInstance instance) {
        String effect = name() + ": effect " + instance.m_19544_().m_19482_().getString();
        MobEffectEvent.Applicable applicable = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(applicable);
        if (applicable.getResult() == Event.Result.DENY) {
            System.out.println(effect + " denied");
            return;
        }
        effects.put(instance.m_19544_(), instance);
        System.out.println(effect + " added");
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, instance));
    }
}
