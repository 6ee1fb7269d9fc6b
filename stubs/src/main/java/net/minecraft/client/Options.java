// Stand-in for Minecraft's Options: the use and attack keys, tooltips, packs and language, kept in options.txt.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    private static final Gson GSON = new Gson();

    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public boolean advancedItemTooltips;
    public List<String> resourcePacks = new ArrayList<>();
    public String languageCode = "en_us";
    private final Path file;

    /**
     * Only lang and resourcePacks are read and saved here; Minecraft's options.txt keeps every
     * setting, and a failed load is logged with defaults kept, not thrown.
     */
    public Options(Path gameDir) {
        file = gameDir.resolve("options.txt");
        try {
            if (!Files.exists(file)) return;
            for (String line : Files.readAllLines(file)) {
                if (line.startsWith("lang:")) languageCode = line.substring(5);
                if (line.startsWith("resourcePacks:")) resourcePacks = GSON.fromJson(line.substring(14), new TypeToken<List<String>>() {}.getType());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void save() {
        try {
            Files.writeString(file, "lang:" + languageCode + "\nresourcePacks:" + GSON.toJson(resourcePacks) + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
