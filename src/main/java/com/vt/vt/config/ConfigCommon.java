/*
 * Builds the common config spec in the same pattern, with one chain section holding a block limit,
 * three multipliers and two switches. Numeric options carry their default and range in
 * defineInRange. SPEC is built after the section is popped, so it includes all six options.
 */
package com.vt.vt.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common config
 */
public class ConfigCommon {

    public static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.translation("vt.config.common.group.chain").push("chain");

        // Same default and bounds as the client's localMaxChainBlocks, 64 within 1 to 1024.
        MAX_CHAIN_BLOCKS = builder
            .translation("vt.config.common.maxChainBlocks")
            .defineInRange("maxChainBlocks", 64, 1, 1024);

        // A range starting at 0.0 allows a zero multiplier here, while the base time multiplier
        // below cannot go under 0.1.
        EXHAUSTION_MULTIPLIER = builder
            .translation("vt.config.common.exhaustionMultiplier")
            .defineInRange("exhaustionMultiplier", 1.0, 0.0, 10.0);

        BASE_TIME_MULTIPLIER = builder
            .translation("vt.config.common.baseTimeMultiplier")
            .defineInRange("baseTimeMultiplier", 1.0, 0.1, 10.0);

        PER_BLOCK_TIME_MULTIPLIER = builder
            .translation("vt.config.common.perBlockTimeMultiplier")
            .defineInRange("perBlockTimeMultiplier", 0.0125, 0.0, 2.0);

        DIAGONAL_DETECTION = builder
            .translation("vt.config.common.diagonalDetection")
            .define("diagonalDetection", true);

        ALLOW_AIR_PLACE = builder
            .translation("vt.config.common.allowAirPlace")
            .define("allowAirPlace", true);

        builder.pop();

        SPEC = builder.build();
    }

    public static final ModConfigSpec.IntValue MAX_CHAIN_BLOCKS;
    public static final ModConfigSpec.DoubleValue EXHAUSTION_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BASE_TIME_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue PER_BLOCK_TIME_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue DIAGONAL_DETECTION;
    public static final ModConfigSpec.BooleanValue ALLOW_AIR_PLACE;
}
