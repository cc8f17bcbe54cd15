// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    public Player(EntityType type, Level level, UUID uuid) { super(type, level, uuid); }

    /** AttackEntityEvent の後、player のダメージで相手を傷つける */
    public void attack(LivingEntity target, float amount) {
        // The damage is the given amount; Minecraft computes it from the attacker's attributes.
        if (!MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target)))
            target.hurt(new DamageSource(new DamageType("player"), this), amount);
    }
}
