// スタンドイン：本物の Minecraft 1.20.1 ではない代用品
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.LevelEntityGetter;

public class Level {
    /**
     * A public field that Minecraft's Level lacks.
     */
    public final List<Entity> entities = new ArrayList<>();

    public boolean m_5776_() { return false; }

    public LevelEntityGetter<Entity> m_142646_() { return () -> entities; }
}
