// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public int f_20916_;
    protected float health = 20.0F;
    protected LivingEntity lastHurtByMob;
    protected final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    public LivingEntity(EntityType type, Level level, UUID uuid) { super(type, level, uuid); }

    public LivingEntity m_21188_() { return lastHurtByMob; }

    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    public void m_5634_(float amount) { health = Math.min(20.0F, health + amount); }
}
