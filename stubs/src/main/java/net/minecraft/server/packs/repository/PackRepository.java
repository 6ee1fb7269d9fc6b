// Stand-in for Minecraft's PackRepository: the folders of resourcepacks/ and which are selected, in order.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

public class PackRepository {
    private final Path folder;
    private final Map<String, Pack> available = new TreeMap<>();
    private final List<String> selected = new ArrayList<>();

    public PackRepository(Path folder) {
        this.folder = folder;
    }

    /**
     * Lists only folders directly under the given path; Minecraft also finds zip packs and
     * built-in ones.
     */
    public void reload() {
        available.clear();
        if (Files.isDirectory(folder)) {
            try (Stream<Path> dirs = Files.list(folder)) {
                dirs.filter(Files::isDirectory).forEach(d -> available.put("file/" + d.getFileName(), new Pack("file/" + d.getFileName(), d)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        selected.retainAll(available.keySet());
    }

    public Pack getPack(String id) { return available.get(id); }

    public Collection<String> getSelectedIds() { return List.copyOf(selected); }

    public void setSelected(Collection<String> ids) {
        selected.clear();
        for (String id : ids) {
            if (available.containsKey(id) && !selected.contains(id)) selected.add(id);
        }
    }

    public Collection<Pack> getSelectedPacks() { return selected.stream().map(available::get).toList(); }
}
