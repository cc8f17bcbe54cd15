// スタンドイン：本物の Forge 47 ではない代用品
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingKnockBackEvent extends LivingEvent {
    /**
     * No strength or ratios, unlike Forge's event.
     */
    public LivingKnockBackEvent(LivingEntity entity) { super(entity); }
}
