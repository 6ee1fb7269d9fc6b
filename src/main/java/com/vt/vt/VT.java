/*
 * The mod entry point that the loader builds with the mod's event bus and container. It registers
 * the client and common config specs, then loads the saved text overrides once, but only on the
 * physical client.
 */
package com.vt.vt;

import com.vt.vt.config.ConfigClient;
import com.vt.vt.config.ConfigCommon;
import com.vt.vt.util.TextOverrideManager;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod("vt")
public class VT {

    public VT(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, ConfigClient.SPEC);
        container.registerConfig(ModConfig.Type.COMMON, ConfigCommon.SPEC);

        // Saved text overrides are read once on the client, before any screen draws.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            TextOverrideManager.load();
        }
    }
}
