/*
 * Builds the client-side config spec. Every option sits in one chain section and carries a
 * translation key for its label on a config screen. The static block assigns the public final
 * handles declared after it, which Java allows for simple-name assignment in a static initializer.
 * SPEC is built last, after the section is closed, so it contains all nine options.
 */
package com.vt.vt.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Local client config
 */
public class ConfigClient {

    public static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Everything defined between this push and the pop below lands under the chain path.
        builder.translation("vt.config.client.group.chain").push("chain");

        HOLD_TO_ACTIVATE = builder
            .translation("vt.config.client.holdToActivate")
            .define("holdToActivate", true);

        HOLD_TO_TOGGLE_CATEGORY = builder
            .translation("vt.config.client.holdToToggleCategory")
            .define("holdToToggleCategory", true);

        USE_BLOCK_FACE = builder
            .translation("vt.config.client.useBlockFace")
            .define("useBlockFace", false);

        PREVENT_TOOL_BREAK = builder
            .translation("vt.config.client.preventToolBreak")
            .define("preventToolBreak", true);

        SPAWN_BREAK_PARTICLES = builder
            .translation("vt.config.client.spawnBreakParticles")
            .define("spawnBreakParticles", false);

        SINGLE_KEY_MODE = builder
            .translation("vt.config.client.singleKeyMode")
            .define("singleKeyMode", true);

        REVERSE_KEYS = builder
            .translation("vt.config.client.reverseKeys")
            .define("reverseKeys", false);

        // The only numeric client option, an integer with default 64 that must pass the spec's
        // range check of 1 to 1024.
        MAX_CHAIN_BLOCKS = builder
            .translation("vt.config.client.localMaxChainBlocks")
            .defineInRange("localMaxChainBlocks", 64, 1, 1024);

        AXIS_MODES_USE_BLOCK_FACE = builder
            .translation("vt.config.client.axisModesUseBlockFace")
            .define("axisModesUseBlockFace", true);

        // Closes the chain section before build so that the spec is produced from the top level.
        builder.pop();

        SPEC = builder.build();
    }

    public static final ModConfigSpec.BooleanValue HOLD_TO_ACTIVATE;
    public static final ModConfigSpec.BooleanValue HOLD_TO_TOGGLE_CATEGORY;
    public static final ModConfigSpec.BooleanValue USE_BLOCK_FACE;
    public static final ModConfigSpec.BooleanValue PREVENT_TOOL_BREAK;
    public static final ModConfigSpec.BooleanValue SPAWN_BREAK_PARTICLES;
    public static final ModConfigSpec.BooleanValue SINGLE_KEY_MODE;
    public static final ModConfigSpec.BooleanValue REVERSE_KEYS;
    public static final ModConfigSpec.IntValue MAX_CHAIN_BLOCKS;
    public static final ModConfigSpec.BooleanValue AXIS_MODES_USE_BLOCK_FACE;
}
