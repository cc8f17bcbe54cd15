// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public Player(EntityType type, Level level, UUID uuid) { super(type, level, uuid); }
}
