// Stand-in for NeoForge's FMLPaths: the game dir is -Dstandin.gameDir, else the working directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    public Path get() {
        // Read on each call; NeoForge fixes these paths at startup.
        Path game = Path.of(System.getProperty("standin.gameDir", ".")).toAbsolutePath();
        return this == GAMEDIR ? game : game.resolve("config");
    }
}
