// Stand-in for NeoForge's ModList: the one mod the loader found, with its root.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModList {
    private static ModList instance;
    private final String modId;
    private final Path root;

    public ModList(String modId, Path root) {
        this.modId = modId;
        this.root = root;
        instance = this;
    }

    public static ModList get() { return instance; }

    /**
     * Only this mod counts as loaded, not minecraft or neoforge.
     */
    public boolean isLoaded(String id) { return modId.equals(id); }

    public List<IModInfo> getMods() { return List.of(() -> modId); }

    public IModFileInfo getModFileById(String id) {
        return isLoaded(id) ? () -> () -> () -> root : null;
    }
}
