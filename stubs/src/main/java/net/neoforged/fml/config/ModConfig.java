// Stand-in for NeoForge's ModConfig: the config types.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT }
}
