// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_) {}
