// Stand-in for NeoForge's IConfigSpec: a spec a config file fills.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    // Stand-in: fills the values from a toml file.
    void load(Path file);
}
