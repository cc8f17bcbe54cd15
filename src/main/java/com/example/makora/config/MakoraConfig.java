/*
 * Builds the common Forge config spec once, in a static initializer: Common defines four ranged
 * values in an "adaptation" section, and COMMON_SPEC is the finished spec that MakoraMod
 * registers.
 */
package com.example.makora.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class MakoraConfig {

    public static final Common COMMON;
    public static final ForgeConfigSpec COMMON_SPEC;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // COMMON must be constructed before build(), because the Common constructor defines every
        // value on this builder; building first would give a spec without them.
        COMMON = new Common(builder);
        COMMON_SPEC = builder.build();
    }

    public static class Common {

        // Spec 用の設定値（Forge のプロパティ）
        public final ForgeConfigSpec.IntValue adaptationTimeSeconds;
        public final ForgeConfigSpec.IntValue adaptationTimeVariance;
        public final ForgeConfigSpec.DoubleValue damageReductionPerStage;
        public final ForgeConfigSpec.DoubleValue damageIncreasePerStage;

        public Common(ForgeConfigSpec.Builder builder) {

            // push and pop put the values under an "adaptation" section; each defineInRange gives
            // name, default, min and max, so the base time defaults to 60 seconds within 10 to
            // 600.
            builder.push("adaptation");

            adaptationTimeSeconds = builder
                    .comment("基本適応時間（秒）")
                    .defineInRange("adaptationTimeSeconds", 60, 10, 600);

            adaptationTimeVariance = builder
                    .comment("適応時間のばらつき（秒）")
                    .defineInRange("adaptationTimeVariance", 60, 0, 300);

            damageReductionPerStage = builder
                    .comment("受ダメ減少率/段階")
                    .defineInRange("damageReductionPerStage", 0.10, 0.0, 1.0);

            damageIncreasePerStage = builder
                    .comment("与ダメ増加率/段階")
                    .defineInRange("damageIncreasePerStage", 0.01, 0.0, 1.0);

            builder.pop();
        }
    }
}
