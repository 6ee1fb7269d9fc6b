/*
 * Checks that starting the game reads config and override files written beforehand. A fresh game
 * directory gets two TOML configs and a JSON override file in its config folder, and only then is
 * the game started. The test then checks the config values, the registered key mappings and
 * payload types, and that the saved override is applied.
 */
package com.vt.vt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vt.vt.config.ConfigClient;
import com.vt.vt.config.ConfigCommon;
import com.vt.vt.util.TextOverrideManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

class StartTest {

    @BeforeAll
    static void start() throws Exception {
        Path dir = Game.freshDir("start");
        // Only two client values are written, so HOLD_TO_ACTIVATE has to come out at its default,
        // true.
        Files.writeString(dir.resolve("config/vt-client.toml"), "[chain]\nsingleKeyMode = false\nlocalMaxChainBlocks = 12\n");
        Files.writeString(dir.resolve("config/vt-common.toml"), "[chain]\nmaxChainBlocks = 300\nexhaustionMultiplier = 2.5\ndiagonalDetection = false\n");
        Files.writeString(dir.resolve("config/vt_text_overrides.json"), "{\"Stone\": \"Rock\"}");
        Game.start();
    }

    @Test
    void startLoadsConfigsKeysPayloadsAndSavedOverrides() {
        assertFalse(ConfigClient.SINGLE_KEY_MODE.get());
        assertEquals(12, ConfigClient.MAX_CHAIN_BLOCKS.get());
        assertTrue(ConfigClient.HOLD_TO_ACTIVATE.get());
        assertEquals(300, ConfigCommon.MAX_CHAIN_BLOCKS.get());
        assertEquals(2.5, ConfigCommon.EXHAUSTION_MULTIPLIER.get());
        assertFalse(ConfigCommon.DIAGONAL_DETECTION.get());

        // Compared as sets: order does not matter, but any extra or missing mapping fails.
        assertEquals(Set.of("key.vt.key1", "key.vt.key2", "key.vt.universal_modifier", "key.vt.tooltip_selector"),
                Game.keyMappings.stream().map(KeyMapping::getName).collect(Collectors.toSet()));
        assertEquals(Set.of("vt:sync_state", "vt:request_shape", "vt:sync_shape", "vt:spawn_particles"),
                PayloadRegistrar.REGISTERED.keySet().stream().map(t -> t.id().toString()).collect(Collectors.toSet()));

        // The Stone-to-Rock override from the file applies inside a longer text, so "Stone block"
        // becomes "Rock block".
        assertEquals("Rock block", TextOverrideManager.getFastPathText("Stone block"));
    }
}
