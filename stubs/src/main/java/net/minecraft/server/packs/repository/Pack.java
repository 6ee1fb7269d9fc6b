// Stand-in for Minecraft's Pack: an id and the folder that holds its assets.
package net.minecraft.server.packs.repository;

import java.nio.file.Path;

public class Pack {
    private final String id;
    private final Path root;

    public Pack(String id, Path root) {
        this.id = id;
        this.root = root;
    }

    public String getId() { return id; }

    // Stand-in: the folder holding assets/.
    public Path root() { return root; }
}
