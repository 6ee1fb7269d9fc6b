// Stand-in for Minecraft's ClientLanguage: the lang files of every resource source, later ones on top.
package net.minecraft.client.resources.language;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ClientLanguage extends Language {
    private final Map<String, String> storage;

    private ClientLanguage(Map<String, String> storage) {
        this.storage = storage;
    }

    /**
     * rightToLeft is dropped here; Minecraft keeps it as the language's default direction.
     */
    public static ClientLanguage loadFrom(ResourceManager manager, List<String> languages, boolean rightToLeft) {
        Map<String, String> map = new HashMap<>();
        for (String lang : languages) {
            for (String ns : manager.getNamespaces()) {
                for (Resource res : manager.getResourceStack(ResourceLocation.fromNamespaceAndPath(ns, "lang/" + lang + ".json"))) {
                    try (Reader reader = new InputStreamReader(res.open(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            // Values are stored as written; Minecraft's loader turns %d and %f
                            // style format codes into %s.
                            map.put(e.getKey(), e.getValue().getAsString());
                        }
                    } catch (Exception e) {
                        System.err.println("Skipped broken lang file from " + res.sourcePackId() + ": " + e);
                    }
                }
            }
        }
        return new ClientLanguage(Map.copyOf(map));
    }

    @Override
    public String getOrDefault(String key, String defaultValue) {
        return storage.getOrDefault(key, defaultValue);
    }
}
