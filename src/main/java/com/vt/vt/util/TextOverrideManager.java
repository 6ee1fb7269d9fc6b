/*
 * Stores user text replacements (substring to replacement) in a JSON file in the config directory
 * and applies them to rendered strings, caching each result. The map is guarded by its own lock,
 * and every change rewrites the file and swaps in a fresh list snapshot that the render path reads
 * without locking. The decode path undoes replacements, then looks the restored text up in
 * REVERSE_TRANSLATION_MAP and in templates added by addWildcardTemplate to recover a translation
 * key and its raw template. The hover fields hold state that load clears.
 */
package com.vt.vt.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

public class TextOverrideManager {
    
    // --- Configuration Infrastructure ---
    private static final Map<String, String> TEXT_OVERRIDES_MAP = new LinkedHashMap<>();
    /**
     * Insertion-ordered copy of the map's entries. It is only ever replaced whole, never changed
     * in place, so readers can iterate it without taking the lock.
     */
    private static volatile List<Map.Entry<String, String>> TEXT_OVERRIDES_SNAPSHOT = new ArrayList<>();
    
    public static class TemplateRecord {
        public final String template;
        public final String key;
        public final String regex;
        public TemplateRecord(String template, String key, String regex) {
            this.template = template;
            this.key = key;
            this.regex = regex;
        }
    }
    /**
     * The copy-on-write list lets lookups iterate while other threads add templates.
     */
    private static final List<TemplateRecord> WILDCARD_TRANSLATIONS = new CopyOnWriteArrayList<>();
    /**
     * Maps displayed text to its translation key. Several texts may share one key.
     */
    public static final ConcurrentHashMap<String, String> REVERSE_TRANSLATION_MAP = new ConcurrentHashMap<>();
    
    // --- Tooltip and hover state ---
    public static ItemStack lastActiveItemStack = ItemStack.EMPTY;
    public static List<Component> lastActiveTooltip = null;
    public static String hoveredKey = "";
    public static String hoveredTextString = "";
    public static boolean hoveredTextHasNativeKey = false;

    // --- Performance Cache ---
    private static final ConcurrentHashMap<String, String> RENDER_CACHE = new ConcurrentHashMap<>();
    /**
     * Sentinel kept in RENDER_CACHE for texts that no override touches, because ConcurrentHashMap
     * cannot store null values.
     */
    private static final String MARK_NO_REPLACEMENT = "__VT_SKIP__";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path TEXT_CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("vt_text_overrides.json");

    // ==================== Lifecycle ====================

    public static void load() {
        // The file is read first, then the snapshot is rebuilt, then the cache is cleared. This
        // order keeps results made with older overrides from being returned.
        loadMap(TEXT_CONFIG_PATH, TEXT_OVERRIDES_MAP);
        updateSnapshot();
        invalidateCache();
        // Reset hover state
        clearHoverState();
    }

    public static void invalidateCache() {
        RENDER_CACHE.clear();
    }

    /**
     * Copying under the lock gives a consistent view while putTextOverride may be writing.
     */
    private static void updateSnapshot() {
        synchronized (TEXT_OVERRIDES_MAP) {
            TEXT_OVERRIDES_SNAPSHOT = new ArrayList<>(TEXT_OVERRIDES_MAP.entrySet());
        }
    }

    public static void addWildcardTemplate(String template, String key, String regex) {
        WILDCARD_TRANSLATIONS.add(new TemplateRecord(template, key, regex));
    }

    // ==================== Logic ====================

    public static String getFastPathText(String rawText) {
        if (rawText == null || rawText.isEmpty()) return rawText;
        String cached = RENDER_CACHE.get(rawText);
        if (cached != null) return cached.equals(MARK_NO_REPLACEMENT) ? rawText : cached;

        String processed = rawText;
        boolean isTargetMarked = false;

        // Read the volatile snapshot once so a concurrent updateSnapshot swap cannot change the
        // list mid-loop.
        List<Map.Entry<String, String>> currentTextOverrides = TEXT_OVERRIDES_SNAPSHOT;
        // Entries are applied from last inserted to first, each to the output of the ones before
        // it. With "a"→"b" added before "b"→"c", the text "a" becomes "b", not "c".
        for (int i = currentTextOverrides.size() - 1; i >= 0; i--) {
            Map.Entry<String, String> entry = currentTextOverrides.get(i);
            String targetKey = entry.getKey();
            String replacement = entry.getValue();
            // Empty keys are skipped, since String.replace with an empty target would insert the
            // replacement between every character.
            if (!targetKey.isEmpty() && processed.contains(targetKey)) {
                processed = processed.replace(targetKey, replacement);
                isTargetMarked = true;
            }
        }

        if (isTargetMarked) {
            // Results are cached under the raw text, so later calls skip the scan until
            // invalidateCache runs.
            RENDER_CACHE.put(rawText, processed);
            return processed;
        } else {
            RENDER_CACHE.put(rawText, MARK_NO_REPLACEMENT);
            return rawText;
        }
    }

    public static class DecodedResult {
        public final String key;
        public final String template;
        public final boolean isTranslation;

        public DecodedResult(String key, String template, boolean isTranslation) {
            this.key = key;
            this.template = template;
            this.isTranslation = isTranslation;
        }
    }

    /**
     * Decodes rendered text:
     * 1. Finds the key of the text with its overrides undone, then of the rendered text.
     * 2. When neither is found, returns the restored text as a literal.
     */
    public static DecodedResult decodeRenderedText(String renderedText) {
        if (renderedText == null || renderedText.isEmpty()) {
            return new DecodedResult("", "", false);
        }

        // 1. Reverse override matching to reconstruct the original text
        String restored = renderedText;
        List<Map.Entry<String, String>> currentTextOverrides = TEXT_OVERRIDES_SNAPSHOT;
        // Each replacement value is turned back into its key, scanning in the same last-to-first
        // order. Entries with empty values are skipped.
        for (int i = currentTextOverrides.size() - 1; i >= 0; i--) {
            Map.Entry<String, String> entry = currentTextOverrides.get(i);
            if (!entry.getValue().isEmpty() && restored.contains(entry.getValue())) {
                restored = restored.replace(entry.getValue(), entry.getKey());
            }
        }
        // The restored text is tried first and the rendered text second. In both cases the
        // template falls back to the restored text when the key has no stored template.
        String nativeKey = findNativeKeyForRenderedText(restored);
        if (nativeKey != null) {
            String vanillaTemplate = getRawTemplateOfKey(nativeKey);
            return new DecodedResult(nativeKey, vanillaTemplate.isEmpty() ? restored : vanillaTemplate, true);
        }

        nativeKey = findNativeKeyForRenderedText(renderedText);
        if (nativeKey != null) {
            String vanillaTemplate = getRawTemplateOfKey(nativeKey);
            return new DecodedResult(nativeKey, vanillaTemplate.isEmpty() ? restored : vanillaTemplate, true);
        }

        // When no key is found, the restored text serves as both key and template, flagged as not
        // a translation.
        return new DecodedResult(restored, restored, false);
    }

    /**
     * @return the template of the decoded rendered text
     */
    public static String getTrulyOriginalText(String renderedText) {
        return decodeRenderedText(renderedText).template;
    }

    /**
     * Finds the translation key behind the rendered text, or null if none matches.
     */
    public static String findNativeKeyForRenderedText(String renderedText) {
        if (renderedText == null || renderedText.isEmpty()) return null;

        // Strip § formatting codes to capture the raw string body
        String cleanRendered = renderedText.replaceAll("§.", "").trim();

        // 1. Direct 1:1 native key look-up table mapping (handles static translations)
        if (REVERSE_TRANSLATION_MAP.containsKey(renderedText)) {
            return REVERSE_TRANSLATION_MAP.get(renderedText);
        }
        if (REVERSE_TRANSLATION_MAP.containsKey(cleanRendered)) {
            return REVERSE_TRANSLATION_MAP.get(cleanRendered);
        }

        // 2. Wildcard regex match, most recently added first
        List<TemplateRecord> currentWildcards = WILDCARD_TRANSLATIONS;
        // Newest templates are checked first, and the first whole-string match wins. A regex that
        // throws is skipped.
        for (int i = currentWildcards.size() - 1; i >= 0; i--) {
            TemplateRecord record = currentWildcards.get(i);
            try {
                if (cleanRendered.matches(record.regex)) {
                    return record.key;
                }
            } catch (Exception ignored) {}
        }
        return null;
    }

    public static String getRawTemplateOfKey(String key) {
        if (key == null) return "";
        // 1. Search wildcards for template match
        List<TemplateRecord> currentWildcards = WILDCARD_TRANSLATIONS;
        // Wildcard templates take priority over the static table, and the newest one with this key
        // wins.
        for (int i = currentWildcards.size() - 1; i >= 0; i--) {
            TemplateRecord record = currentWildcards.get(i);
            if (record.key.equals(key)) {
                return record.template;
            }
        }
        // 2. Fallback search static list
        for (Map.Entry<String, String> entry : REVERSE_TRANSLATION_MAP.entrySet()) {
            if (entry.getValue().equals(key)) {
                return entry.getKey();
            }
        }
        return "";
    }

    public static String getTextOverride(String rawText) {
        synchronized (TEXT_OVERRIDES_MAP) {
            // Returns the input unchanged when it has no override.
            return TEXT_OVERRIDES_MAP.getOrDefault(rawText, rawText);
        }
    }

    public static void putTextOverride(String rawText, String val) {
        // Null or empty keys are ignored, and a null or empty value deletes the override.
        if (rawText == null || rawText.isEmpty()) return;
        synchronized (TEXT_OVERRIDES_MAP) {
            if (val == null || val.isEmpty()) {
                TEXT_OVERRIDES_MAP.remove(rawText);
            } else {
                TEXT_OVERRIDES_MAP.put(rawText, val);
            }
            // The file is written while the lock is still held, so it matches the map. The
            // snapshot is rebuilt afterwards.
            saveMap(TEXT_CONFIG_PATH, TEXT_OVERRIDES_MAP);
        }
        updateSnapshot();
    }

    public static boolean hasTextOverride(String rawText) {
        synchronized (TEXT_OVERRIDES_MAP) {
            return rawText != null && TEXT_OVERRIDES_MAP.containsKey(rawText);
        }
    }

    public static int getTextOverrideCount() {
        synchronized (TEXT_OVERRIDES_MAP) {
            return TEXT_OVERRIDES_MAP.size();
        }
    }

    public static int getCacheSize() {
        return RENDER_CACHE.size();
    }

    private static void loadMap(Path path, Map<String, String> map) {
        File file = path.toFile();
        if (!file.exists()) return;
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            // The TypeToken keeps the generic map type for Gson. A null result, from an empty
            // file, leaves the map untouched.
            LinkedHashMap<String, String> loaded = GSON.fromJson(reader, new TypeToken<LinkedHashMap<String, String>>(){}.getType());
            // The map is cleared only after a successful parse, so a missing or unreadable file
            // keeps the current overrides.
            if (loaded != null) { synchronized(map){ map.clear(); map.putAll(loaded); } }
        } catch (Exception ignored) {}
    }

    private static void saveMap(Path path, Map<String, String> map) {
        try {
            File file = path.toFile();
            // Creates the config directory if it is missing. Any I/O failure is ignored silently.
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
                synchronized (map) { GSON.toJson(map, writer); }
            }
        } catch (Exception ignored) {}
    }

    // --- Hover state reset ---
    public static void clearHoverState() {
        hoveredKey = "";
        hoveredTextString = "";
        hoveredTextHasNativeKey = false;
    }
}
