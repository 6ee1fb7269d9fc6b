/*
 * Collects the original text of every translation key from the game's loaded language files and
 * keeps four editable JSON files under translation_export: zh_tw.json holds changed values of
 * loaded namespaces, other.json holds keys of namespaces that are not loaded, unknown.json holds
 * keys with no known namespace, and new.json holds unchanged keys of loaded namespaces. Changed
 * keys with a known namespace are also written into a folder resource pack, which is then moved to
 * the end of the selected pack list. Three static maps are shared by every method: two tables of
 * original text and a key-to-namespace cache. They are rebuilt lazily whenever both text tables
 * are empty, so callers that edit or sync should pass through ensurePackExistsAndScanned first.
 */
package com.vt.vt.translation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.Resource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModFileInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every member is static, so the tables below are shared by all callers and are replaced as a
 * whole by each rebuildRestoreTable call.
 */
public class TranslationExporter {
    private static final Logger LOGGER = LoggerFactory.getLogger(TranslationExporter.class);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public static final Path GAME_DIR = FMLPaths.GAMEDIR.get();
    public static final Path EXPORT_ROOT_DIR = GAME_DIR.resolve("translation_export");
    /**
     * Together with the three files below, every key routed by routeKey lands in one of these four
     * files.
     */
    public static final Path EXPORT_SINGLE_FILE = EXPORT_ROOT_DIR.resolve("zh_tw.json");

    public static final Path EXPORT_OTHER_FILE = EXPORT_ROOT_DIR.resolve("other.json");
    public static final Path EXPORT_UNKNOWN_FILE = EXPORT_ROOT_DIR.resolve("unknown.json");
    public static final Path EXPORT_NEW_FILE = EXPORT_ROOT_DIR.resolve("new.json");
    public static final Path RESOURCE_PACKS_ROOT = GAME_DIR.resolve("resourcepacks");
    public static final Path RESOURCE_PACK_DIR = RESOURCE_PACKS_ROOT.resolve("Auto_ZH_TW_Translations");
    /**
     * Folder packs are listed under "file/" plus the folder name. This id is compared with
     * sourcePackId during the rebuild and with the repository's selected ids.
     */
    public static final String PACK_ID = "file/Auto_ZH_TW_Translations";

    /**
     * Key to original text, taken from namespaces that isModLoaded counts as loaded.
     */
    private static final Map<String, String> PURE_RESTORE_TABLE = new ConcurrentHashMap<>();
    /**
     * Key to original text, taken from namespaces that are present in resources but not counted as
     * loaded.
     */
    private static final Map<String, String> OTHER_RESTORE_TABLE = new ConcurrentHashMap<>();
    /**
     * Key to namespace. It is filled from resources, from mod jars and packs on disk, and from the
     * section markers in the export files. A missing entry means the key has no known namespace.
     */
    private static final Map<String, String> ALL_KEY_TO_NAMESPACE_CACHE = new ConcurrentHashMap<>();
    /**
     * Lookup order is the loaded table, then the other table, then the key itself. For example, an
     * unknown key "a.b" returns "a.b". Empty or null keys return "" without triggering a rebuild.
     */
    public static String getOriginalTranslation(String key) {
        if (key == null || key.isEmpty()) return "";
        if (PURE_RESTORE_TABLE.isEmpty() && OTHER_RESTORE_TABLE.isEmpty()) {
            rebuildRestoreTable();
        }
        return PURE_RESTORE_TABLE.getOrDefault(key, OTHER_RESTORE_TABLE.getOrDefault(key, key));
    }
    /**
     * The four built-in namespaces count as loaded even though ModList does not list them as mods.
     * A null namespace counts as not loaded.
     */
    private static boolean isModLoaded(String namespace) {
        if (namespace == null) return false;

        if (namespace.equals("minecraft") || namespace.equals("neoforge") || namespace.equals("realms") || namespace.equals("vt")) return true;
        return ModList.get().isLoaded(namespace);
    }

    /**
     * Rebuilds all three maps from scratch, then fills in namespace entries for keys that only
     * exist on disk. Later writes overwrite earlier ones, so for a key found in several files the
     * value from the last language scanned wins. Within one language, the last resource in the
     * stack wins.
     */
    public static void rebuildRestoreTable() {
        PURE_RESTORE_TABLE.clear();
        OTHER_RESTORE_TABLE.clear();
        ALL_KEY_TO_NAMESPACE_CACHE.clear();

        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.getResourceManager() != null) {
            // The order matters: a zh_tw value replaces a zh_cn value, which replaces the en_us
            // one, so the "original" text is the most Chinese-specific value available.
            List<String> langsToScan = Arrays.asList("en_us", "zh_cn", "zh_tw");

            for (String lang : langsToScan) {
                for (String namespace : mc.getResourceManager().getNamespaces()) {
                    boolean loaded = isModLoaded(namespace);
                    try {
                        // An invalid namespace makes parse throw; the outer catch then skips only
                        // that namespace for this language.
                        ResourceLocation resLoc = ResourceLocation.parse(namespace + ":lang/" + lang + ".json");
                        List<Resource> resources = mc.getResourceManager().getResourceStack(resLoc);
                        for (Resource resource : resources) {

                            // Without this skip, saved overrides would become the "pure" text,
                            // and every override would then look unchanged.
                            if (PACK_ID.equals(resource.sourcePackId())) continue;

                            try (InputStream is = resource.open()) {
                                // A file whose root is not a JSON object throws here. The inner
                                // catch skips only that resource, and the rest of the stack is
                                // still read.
                                JsonObject json = JsonParser.parseReader(new InputStreamReader(is, StandardCharsets.UTF_8)).getAsJsonObject();
                                json.entrySet().forEach(e -> {
                                    if (e.getValue().isJsonPrimitive()) {
                                        String k = e.getKey();
                                        String v = e.getValue().getAsString();
                                        // Empty values never become original text, so a key whose
                                        // only values are empty keeps falling back to the key
                                        // itself.
                                        if (v.isEmpty()) return;

                                        if (loaded) {
                                            PURE_RESTORE_TABLE.put(k, v);
                                        } else {
                                            OTHER_RESTORE_TABLE.put(k, v);
                                        }
                                        // The namespace is recorded whether or not it is loaded. A
                                        // key defined under several namespaces ends with the last
                                        // one scanned.
                                        ALL_KEY_TO_NAMESPACE_CACHE.put(k, namespace);
                                    }
                                });
                            } catch (Exception ignored) {}
                        }
                    } catch (Exception ignored) {}
                }
            }
        }

        // This runs after the resource scan, and it only uses putIfAbsent, so it adds namespaces
        // for keys the resource manager did not supply and never changes the text tables.
        pullNamespaceMappingsFromDisk();

        LOGGER.info("[VT Translation] 🛡️ 實體拉取建置完成！載入模組 {} 筆，未載入模組 {} 筆，總歸屬快取 {} 筆。", PURE_RESTORE_TABLE.size(), OTHER_RESTORE_TABLE.size(), ALL_KEY_TO_NAMESPACE_CACHE.size());
    }

    /**
     * Scans every mod's jar root, then every entry in the resourcepacks folder. Mods run first, so
     * their namespaces win over those from packs.
     */
    private static void pullNamespaceMappingsFromDisk() {
        ModList.get().getMods().forEach(mod -> {
            IModFileInfo modFile = ModList.get().getModFileById(mod.getModId());
            if (modFile != null) {
                try {
                    Path rootPath = modFile.getFile().getSecureJar().getRootPath();
                    pullFromAssets(rootPath);
                } catch (Exception ignored) {}
            }
        });

        if (Files.exists(RESOURCE_PACKS_ROOT)) {
            try (Stream<Path> stream = Files.list(RESOURCE_PACKS_ROOT)) {
                stream.forEach(packPath -> {
                    String fileName = packPath.getFileName().toString();
                    // The generated pack is skipped so its files, which put namespace-less keys
                    // under minecraft, cannot credit keys with a namespace taken from this
                    // exporter's own output.
                    if (fileName.equals("Auto_ZH_TW_Translations") || fileName.startsWith(".")) return;

                    if (Files.isDirectory(packPath)) {
                        pullFromAssets(packPath);
                    } else if (fileName.endsWith(".zip") || fileName.endsWith(".jar")) {

                        // A zip or jar pack is opened as a zip file system. It is closed when the
                        // try block ends, after its lang files have been read.
                        try (FileSystem zipFs = FileSystems.newFileSystem(packPath, (ClassLoader) null)) {
                            pullFromAssets(zipFs.getPath("/"));
                        } catch (Exception ignored) {}
                    }
                });
            } catch (Exception ignored) {}
        }
    }

    private static void pullFromAssets(Path rootPath) {
        Path assetsDir = rootPath.resolve("assets");
        if (!Files.exists(assetsDir) || !Files.isDirectory(assetsDir)) return;

        try (Stream<Path> namespaceStream = Files.list(assetsDir)) {
            namespaceStream.filter(Files::isDirectory).forEach(namespaceDir -> {
                String namespace = namespaceDir.getFileName().toString().toLowerCase(Locale.ROOT);
                Path langDir = namespaceDir.resolve("lang");

                if (Files.exists(langDir) && Files.isDirectory(langDir)) {
                    try (Stream<Path> langStream = Files.list(langDir)) {
                        langStream.filter(p -> p.toString().endsWith(".json")).forEach(langPath -> {
                            try {
                                JsonObject json = readJsonFromPath(langPath);
                                if (json != null) {
                                    json.entrySet().forEach(e -> {
                                        if (e.getValue().isJsonPrimitive()) {
                                            String k = e.getKey();
                                            String v = e.getValue().getAsString();

                                            if (!v.isEmpty()) {
                                                // putIfAbsent keeps the first namespace seen. A key
                                                // that also appears in a later jar or pack stays
                                                // credited to the earlier source.
                                                ALL_KEY_TO_NAMESPACE_CACHE.putIfAbsent(k, namespace);
                                            }
                                        }
                                    });
                                }
                            } catch (Exception ignored) {}
                        });
                    } catch (Exception ignored) {}
                }
            });
        } catch (Exception ignored) {}
    }

    /**
     * Reads zh_tw.json, then other.json, from disk on every call. Returns "" when neither file
     * has the key, the value is empty, the value equals the original text, or the read fails.
     */
    public static String getCustomOverride(String key) {
        try {
            JsonObject json = Files.exists(EXPORT_SINGLE_FILE) ? readJsonFromPath(EXPORT_SINGLE_FILE) : null;
            // other.json is consulted only when zh_tw.json is absent, empty (Gson returns null),
            // or lacks the key. A malformed zh_tw.json throws instead and yields "".
            if ((json == null || !json.has(key)) && Files.exists(EXPORT_OTHER_FILE)) json = readJsonFromPath(EXPORT_OTHER_FILE);
            if (json == null || !json.has(key)) return "";
            // A non-primitive value makes getAsString throw, which also ends in "".
            String val = json.get(key).getAsString();

            // When the key is in neither table, orig is null and any non-empty value counts as an
            // override.
            String orig = PURE_RESTORE_TABLE.getOrDefault(key, OTHER_RESTORE_TABLE.get(key));

            if (val.isEmpty() || val.equals(orig)) return "";

            return val;
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Reads both files on every call through getCustomOverride.
     */
    public static boolean hasCustomOverride(String key) {
        return !getCustomOverride(key).isEmpty();
    }
    /**
     * The pack's pack.mcmeta acts as the first-run marker. Only when it is missing are the folders
     * and metadata created and a full sync run.
     */
    public static void ensurePackExistsAndScanned() {
        try {
            if (PURE_RESTORE_TABLE.isEmpty() && OTHER_RESTORE_TABLE.isEmpty()) rebuildRestoreTable();
            if (!Files.exists(RESOURCE_PACK_DIR.resolve("pack.mcmeta"))) {
                Files.createDirectories(EXPORT_ROOT_DIR);
                Files.createDirectories(RESOURCE_PACK_DIR);
                createPackMcmeta();
                executeFullSyncAndExport();
            }
        } catch (Exception ignored) {}
    }
    /**
     * The rebuild check runs first, so routing compares values against filled tables.
     */
    public static void exportAllTranslations() { ensurePackExistsAndScanned(); executeFullSyncAndExport(); }
    /**
     * This skips the lazy rebuild, so if the tables are still empty every key's original text
     * falls back to the key itself.
     */
    public static void syncExportToResourcePack() { executeFullSyncAndExport(); }
    /**
     * Reads the four files, re-routes every key they contain, and adds any original-text key not
     * yet seen. It then rewrites the files and rebuilds the pack, or writes sidecar files if any
     * read failed.
     */
    private static void executeFullSyncAndExport() {
        Map<String, String> loadedData = new TreeMap<>();
        Map<String, String> otherData = new TreeMap<>();
        Map<String, String> unknownData = new TreeMap<>();
        Map<String, String> newData = new TreeMap<>();

        // True when any existing file fails to parse. A missing file is not an error.
        boolean hasError = false;
        hasError |= !readDataSafe(EXPORT_SINGLE_FILE, loadedData);
        hasError |= !readDataSafe(EXPORT_OTHER_FILE, otherData);
        hasError |= !readDataSafe(EXPORT_UNKNOWN_FILE, unknownData);
        hasError |= !readDataSafe(EXPORT_NEW_FILE, newData);

        Map<String, String> outLoaded = new TreeMap<>();
        Map<String, String> outOther = new TreeMap<>();
        Map<String, String> outUnknown = new TreeMap<>();
        Map<String, String> outNew = new TreeMap<>();
        Map<String, String> resourcePackData = new TreeMap<>();

        Set<String> processedKeys = new HashSet<>();

        // The files are routed in this order. processedKeys stops the restore tables from
        // re-adding a key that some file already holds.
        loadedData.forEach((k, v) -> { routeKey(k, v, outLoaded, outOther, outUnknown, outNew, resourcePackData); processedKeys.add(k); });
        otherData.forEach((k, v) -> { routeKey(k, v, outLoaded, outOther, outUnknown, outNew, resourcePackData); processedKeys.add(k); });
        unknownData.forEach((k, v) -> { routeKey(k, v, outLoaded, outOther, outUnknown, outNew, resourcePackData); processedKeys.add(k); });
        newData.forEach((k, v) -> { routeKey(k, v, outLoaded, outOther, outUnknown, outNew, resourcePackData); processedKeys.add(k); });

        // Untouched keys of loaded namespaces enter new.json with their original text so they can
        // be edited there. Keys of unloaded namespaces go to other.json.
        PURE_RESTORE_TABLE.forEach((k, v) -> { if (!processedKeys.contains(k)) outNew.put(k, v); });
        OTHER_RESTORE_TABLE.forEach((k, v) -> { if (!processedKeys.contains(k)) outOther.put(k, v); });

        try {
            // With a parse error, the results go to new_*.json sidecars. The four source files and
            // the pack are left untouched, so the broken file can be fixed without losing its
            // contents.
            if (hasError) {

                LOGGER.warn("[VT Translation] 🚨 偵測到 JSON 格式錯誤！啟動沙盒模式保護翻譯！");
                writeMasterJson(EXPORT_ROOT_DIR.resolve("new_zh_tw.json"), outLoaded);
                writeMasterJson(EXPORT_ROOT_DIR.resolve("new_other.json"), outOther);
                writeMasterJson(EXPORT_ROOT_DIR.resolve("new_unknown.json"), outUnknown);
                writeMasterJson(EXPORT_ROOT_DIR.resolve("new_new.json"), outNew);
            } else {

                writeMasterJson(EXPORT_SINGLE_FILE, outLoaded);
                writeMasterJson(EXPORT_OTHER_FILE, outOther);
                writeMasterJson(EXPORT_UNKNOWN_FILE, outUnknown);
                writeMasterJson(EXPORT_NEW_FILE, outNew);

                distributeToResourcePack(resourcePackData);
                enableAndPrioritizeResourcePack();
            }
            LOGGER.info("[VT Translation] 同步完成！空字串已全數觸發順延與重檢。");
        } catch (Exception ignored) {}
    }

    /**
     * Places one key. A changed key goes to unknown (no namespace), zh_tw (loaded), or other (not
     * loaded), and also to the pack when its namespace is known. An unchanged key goes to unknown,
     * other, or new by the same tests. For example, with ns "examplemod" loaded and original
     * "Foo", value "Bar" goes to zh_tw and the pack, while value "Foo" goes to new.
     */
    private static void routeKey(String k, String v, Map<String, String> outLoaded, Map<String, String> outOther, Map<String, String> outUnknown, Map<String, String> outNew, Map<String, String> resourcePackData) {
        String pure = PURE_RESTORE_TABLE.getOrDefault(k, OTHER_RESTORE_TABLE.get(k));
        // With no original text, the key itself is the baseline, so a value equal to the key
        // counts as unchanged.
        if (pure == null) pure = k;

        String ns = ALL_KEY_TO_NAMESPACE_CACHE.get(k);
        boolean isLoaded = isModLoaded(ns);
        boolean diff = !v.equals(pure);

        if (diff) {

            if (ns == null) outUnknown.put(k, v);
            else if (isLoaded) outLoaded.put(k, v);
            else outOther.put(k, v);

            if (ns != null) resourcePackData.put(k, v);
        } else {

            if (ns == null) outUnknown.put(k, v);
            else if (!isLoaded) outOther.put(k, v);
            else outNew.put(k, v);
        }
    }

    /**
     * Adds the file's non-empty values to map and returns false only when reading or parsing
     * throws. A value emptied by hand is dropped here, so in a full sync the key comes back from
     * the restore tables with its original text.
     */
    private static boolean readDataSafe(Path path, Map<String, String> map) {
        if (!Files.exists(path)) return true;
        try {
            JsonObject json = readJsonFromPath(path);
            if (json != null) {
                String currentNamespace = null;
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        String k = e.getKey();
                        String v = e.getValue().getAsString();

                        // A "vt.mod.id.<ns>" key is a section marker written by writeMasterJson;
                        // every later key in the file is credited to that namespace until the next
                        // marker, except after "vt.mod.id.unknown", whose keys keep no namespace.
                        // Markers are never copied into the map, so they are never routed as
                        // translations.
                        if (k.startsWith("vt.mod.id.")) {
                            // The namespace comes from the marker key's suffix; the marker's value
                            // is ignored.
                            currentNamespace = k.equals("vt.mod.id.unknown") ? null : k.substring("vt.mod.id.".length());
                        } else if (!v.isEmpty()) {
                            map.put(k, v);
                            if (currentNamespace != null) {
                                ALL_KEY_TO_NAMESPACE_CACHE.put(k, currentNamespace);
                            }
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Groups the changed keys by namespace into assets/<ns>/lang/zh_tw.json. Keys without a
     * namespace would fall under minecraft. The existing assets tree is deleted first so removed
     * overrides disappear from the pack.
     */
    private static void distributeToResourcePack(Map<String, String> modifiedData) {
        Map<String, JsonObject> namespaceToOutput = new HashMap<>();
        modifiedData.forEach((key, val) -> {
            String ns = ALL_KEY_TO_NAMESPACE_CACHE.get(key);
            if (ns == null) ns = "minecraft";
            namespaceToOutput.computeIfAbsent(ns, k -> new JsonObject()).addProperty(key, val);
        });
        Path assetsDir = RESOURCE_PACK_DIR.resolve("assets");
        try {
            if (Files.exists(assetsDir)) {
                try (Stream<Path> walk = Files.walk(assetsDir)) {
                    // Reverse order visits children before their parent folders, so each folder is
                    // already empty when File.delete reaches it.
                    walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        } catch (Exception ignored) {}
        namespaceToOutput.forEach((namespace, json) -> {
            Path targetPath = assetsDir.resolve(namespace).resolve("lang").resolve("zh_tw.json");
            try {
                Files.createDirectories(targetPath.getParent());
                writeJson(targetPath, json);
            } catch (Exception ignored) {}
        });
    }

    /**
     * An empty map deletes the file instead of writing {}. Otherwise keys are written in sections
     * sorted by namespace. Each section starts with a "vt.mod.id.<ns>": "<ns>" marker followed by
     * its keys in sorted order, and a "vt.mod.id.unknown" section for keys without a namespace
     * comes last. readDataSafe reads these markers back into the namespace cache.
     */
    private static void writeMasterJson(Path outputPath, Map<String, String> data) throws Exception {

        if (data.isEmpty()) { Files.deleteIfExists(outputPath); return; }

        Map<String, Map<String, String>> grouped = new TreeMap<>();
        List<String> unknownKeys = new ArrayList<>();

        data.forEach((k, v) -> {
            String ns = ALL_KEY_TO_NAMESPACE_CACHE.get(k);
            if (ns == null) { unknownKeys.add(k); }
            else {
                grouped.computeIfAbsent(ns, x -> new TreeMap<>()).put(k, v);
            }
        });

        LinkedHashMap<String, String> orderedMap = new LinkedHashMap<>();

        grouped.forEach((ns, keys) -> {
            orderedMap.put("vt.mod.id." + ns, ns);
            orderedMap.putAll(keys);
        });

        if (!unknownKeys.isEmpty()) {
            orderedMap.put("vt.mod.id.unknown", "unknown");
            Collections.sort(unknownKeys);
            for (String uk : unknownKeys) {
                orderedMap.put(uk, data.get(uk));
            }
        }

        String jsonStr = GSON.toJson(orderedMap);

        // This puts a blank line before every marker. It relies on Gson's two-space indent, so it
        // matches only top-level keys.
        jsonStr = jsonStr.replace("  \"vt.mod.id.", "\n  \"vt.mod.id.");

        // This removes the blank line the previous step put right after the opening brace, before
        // the first marker.
        jsonStr = jsonStr.replaceFirst("\\{\n\n  \"vt.mod.id.", "{\n  \"vt.mod.id.");

        Files.writeString(outputPath, jsonStr, StandardCharsets.UTF_8);
    }

    /**
     * This acts only on the client, and the work is queued onto the game thread with execute.
     * reload lets the repository find a pack folder created since startup. The pack is moved to
     * the end of the selected list, the highest-priority position, and the options are saved so
     * the selection persists.
     */
    public static void enableAndPrioritizeResourcePack() {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            Minecraft mc = Minecraft.getInstance();
            mc.execute(() -> {
                try {
                    PackRepository repo = mc.getResourcePackRepository();
                    repo.reload();
                    Pack targetPack = repo.getPack(PACK_ID);
                    if (targetPack == null) return;
                    List<String> selectedIds = new ArrayList<>(repo.getSelectedIds());
                    // When the pack is already last, nothing is changed or saved.
                    if (selectedIds.isEmpty() || !selectedIds.get(selectedIds.size() - 1).equals(PACK_ID)) {
                        selectedIds.remove(PACK_ID);
                        selectedIds.add(PACK_ID);
                        repo.setSelected(selectedIds);
                        mc.options.resourcePacks = new ArrayList<>(selectedIds);
                        mc.options.save();
                    }
                } catch (Exception ignored) {}
            });
        }
    }
    /**
     * Writes the minimal pack.mcmeta needed for the folder to be listed as a pack.
     */
    private static void createPackMcmeta() throws Exception {
        Path mcmetaPath = RESOURCE_PACK_DIR.resolve("pack.mcmeta");
        JsonObject pack = new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("pack_format", 34);
        meta.addProperty("description", "§aVT 自動生成單包分流繁中翻譯包");
        pack.add("pack", meta);
        writeJson(mcmetaPath, pack);
    }
    /**
     * Gson returns null for an empty file and throws for malformed JSON; callers handle both
     * cases.
     */
    private static JsonObject readJsonFromPath(Path path) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(path), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, JsonObject.class);
        }
    }
    private static void writeJson(Path path, JsonObject json) throws Exception {
        try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            GSON.toJson(json, writer);
        }
    }

    /**
     * Re-routes one key and rewrites all four files. It then edits only the pack file for that
     * key's namespace, rather than rebuilding the whole pack. A null or empty value means "restore
     * the original text".
     */
    public static void updateSingleKeyAndSave(String key, String value) {
        if (key == null || key.isEmpty()) return;
        try {
            ensurePackExistsAndScanned();

            String pure = PURE_RESTORE_TABLE.getOrDefault(key, OTHER_RESTORE_TABLE.get(key));
            if (pure == null || pure.isEmpty()) pure = key;

            // For example, if value is "" and the original text is "Stone", value becomes "Stone".
            // That equals the original, so the key is routed as unchanged, packData stays empty,
            // and the key is removed from the pack file.
            if (value == null || value.isEmpty()) value = pure;

            boolean hasError = false;
            Map<String, String> loadedD = new TreeMap<>(); hasError |= !readDataSafe(EXPORT_SINGLE_FILE, loadedD);
            Map<String, String> otherD = new TreeMap<>(); hasError |= !readDataSafe(EXPORT_OTHER_FILE, otherD);
            Map<String, String> unknownD = new TreeMap<>(); hasError |= !readDataSafe(EXPORT_UNKNOWN_FILE, unknownD);
            Map<String, String> newD = new TreeMap<>(); hasError |= !readDataSafe(EXPORT_NEW_FILE, newD);
            // As in a full sync, a file that failed to parse is never overwritten and the pack
            // stays as it was.
            if (hasError) return;

            // The key is removed from every file first, so after routing it sits in exactly one of
            // them.
            loadedD.remove(key); otherD.remove(key); unknownD.remove(key); newD.remove(key);

            // Placed as in a full sync; packData receives the key only when it belongs in the pack.
            Map<String, String> packData = new TreeMap<>();
            routeKey(key, value, loadedD, otherD, unknownD, newD, packData);

            writeMasterJson(EXPORT_SINGLE_FILE, loadedD);
            writeMasterJson(EXPORT_OTHER_FILE, otherD);
            writeMasterJson(EXPORT_UNKNOWN_FILE, unknownD);
            writeMasterJson(EXPORT_NEW_FILE, newD);

            Path modPackPath = getModPackLangPath(key);
            // An existing but empty file reads as null, and the check below replaces it with a new
            // object.
            JsonObject modJson = Files.exists(modPackPath) ? readJsonFromPath(modPackPath) : new JsonObject();
            if (modJson == null) modJson = new JsonObject();

            if (packData.containsKey(key)) modJson.addProperty(key, value);
            else modJson.remove(key);

            // A pack language file left with no keys is deleted rather than written as {}.
            if (modJson.size() > 0) {
                Files.createDirectories(modPackPath.getParent());
                writeJson(modPackPath, modJson);
            } else Files.deleteIfExists(modPackPath);

        } catch (Exception ignored) {}
    }

    /**
     * Uses the same minecraft fallback as distributeToResourcePack, so a single-key edit touches
     * the same file a full sync writes.
     */
    private static Path getModPackLangPath(String key) {
        String namespace = ALL_KEY_TO_NAMESPACE_CACHE.get(key);
        if (namespace == null) namespace = "minecraft";
        return RESOURCE_PACK_DIR.resolve("assets").resolve(namespace).resolve("lang").resolve("zh_tw.json");
    }
    /**
     * Saves the key's original text, or the key itself when there is none. updateSingleKeyAndSave
     * then routes it as unchanged and drops it from the pack.
     */
    public static void removeSingleKey(String key) {
        if (key == null || key.isEmpty()) return;
        ensurePackExistsAndScanned();
        String pureValue = PURE_RESTORE_TABLE.getOrDefault(key, OTHER_RESTORE_TABLE.get(key));
        if (pureValue == null || pureValue.isEmpty()) pureValue = key;

        updateSingleKeyAndSave(key, pureValue);
    }
}
