// Stand-in for the game's resource manager: the class path's assets ("vanilla"), then each selected pack.
package standin;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

class Resources implements ResourceManager {
    private final List<Path> classPathRoots = new ArrayList<>();

    Resources() throws Exception {
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("assets"))) {
            // Only directory roots (file URLs) count as vanilla here, so assets packed inside jars
            // on the class path are skipped; the game itself reads its vanilla assets from its
            // jar.
            if (url.getProtocol().equals("file")) classPathRoots.add(Path.of(url.toURI()).getParent());
        }
    }

    private List<Pack> sources() {
        List<Pack> packs = new ArrayList<>();
        for (Path root : classPathRoots) packs.add(new Pack("vanilla", root));
        packs.addAll(Minecraft.getInstance().getResourcePackRepository().getSelectedPacks());
        return packs;
    }

    @Override
    public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        for (Pack pack : sources()) {
            try (Stream<Path> dirs = Files.list(pack.root().resolve("assets"))) {
                dirs.forEach(d -> namespaces.add(d.getFileName().toString()));
            } catch (Exception e) {
                // A pack without assets adds no namespace.
            }
        }
        return namespaces;
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation loc) {
        List<Resource> stack = new ArrayList<>();
        for (Pack pack : sources()) {
            Path file = pack.root().resolve("assets").resolve(loc.getNamespace()).resolve(loc.getPath());
            if (Files.isRegularFile(file)) stack.add(new Resource(pack.getId(), file));
        }
        return stack;
    }
}
