// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;

    /**
     * No duration or amplifier is kept, unlike Minecraft.
     */
    public MobEffectInstance(MobEffect effect) { this.effect = effect; }

    public MobEffect m_19544_() { return effect; }
}
