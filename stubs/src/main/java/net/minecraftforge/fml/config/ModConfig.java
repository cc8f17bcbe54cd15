// スタンドイン：本物の Forge 47 ではない代用品
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec) {
    /**
     * COMMON only; Forge also has CLIENT and SERVER.
     */
    public enum Type { COMMON }
}
