// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;

public class BuiltInRegistries {
    public static final Registry<EntityType> f_256780_ = new Registry<>(new ResourceLocation("pig"));
    public static final Registry<MobEffect> f_256974_ = new Registry<>(null);

    static {
        for (String name : new String[] {"Pig", "Zombie", "Skeleton", "Spider", "Creeper", "Player"})
            f_256780_.register(name.toLowerCase(), new EntityType(name));
        // Only eight effects are registered, far fewer than in Minecraft, so any other id is
        // unknown here.
        f_256974_.register("speed", new MobEffect(true, "Speed"));
        f_256974_.register("strength", new MobEffect(true, "Strength"));
        f_256974_.register("regeneration", new MobEffect(true, "Regeneration"));
        f_256974_.register("fire_resistance", new MobEffect(true, "Fire Resistance"));
        f_256974_.register("slowness", new MobEffect(false, "Slowness"));
        f_256974_.register("weakness", new MobEffect(false, "Weakness"));
        f_256974_.register("poison", new MobEffect(false, "Poison"));
        f_256974_.register("wither", new MobEffect(false, "Wither"));
    }
}
