// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    /** 攻撃者（環境ダメージでは null） */
    private final Entity entity;

    /**
     * Only one entity is kept; Minecraft separates direct and causing entities.
     */
    public DamageSource(DamageType type, Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    public Entity m_7639_() { return entity; }

    public DamageType m_269415_() { return type; }
}
