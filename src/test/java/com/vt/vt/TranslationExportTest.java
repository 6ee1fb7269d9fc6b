/*
 * Tests exporting translations to JSON files and a resource pack. The tests run in @Order sequence
 * and share the game directory, the export folder and the pack folder, so each test works on the
 * files the earlier ones left. Setup selects a resource pack named OtherMod whose namespace
 * belongs to no loaded mod, so its keys show up in the export. The helpers read a file as an
 * ordered map, open the editor for the held stone, and click and type in that editor; TextEditTest
 * uses them too.
 */
package com.vt.vt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.vt.vt.client.TextEditScreen;
import com.vt.vt.translation.TranslationExporter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.Game;

/**
 * Order matters: for example, test 3 edits the new.json written in test 1 and deletes other.json,
 * and test 4 then writes its own files.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TranslationExportTest {
    static Path dir, export, pack;

    @BeforeAll
    static void start() throws Exception {
        dir = Game.freshDir("export");
        export = dir.resolve("translation_export");
        pack = dir.resolve("resourcepacks/Auto_ZH_TW_Translations");
        // A selected pack of a mod that is not loaded.
        Path other = dir.resolve("resourcepacks/OtherMod/assets/othermod/lang");
        Files.createDirectories(other);
        Files.writeString(other.resolve("en_us.json"), "{\"othermod.thing\": \"Thing\", \"othermod.same\": \"Same\"}");
        // The options start with only OtherMod selected, so test 1 can check that the export pack
        // is appended after it.
        Files.writeString(dir.resolve("options.txt"), "lang:en_us\nresourcePacks:[\"file/OtherMod\"]\n");
        Game.start();
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> json(Path file) throws Exception {
        // A missing file reads as an empty map. LinkedHashMap keeps the file's key order, which
        // test 1 relies on.
        return Files.exists(file) ? new Gson().fromJson(Files.readString(file), LinkedHashMap.class) : Map.of();
    }

    // K with the item in hand, as in the world, opens its translation.
    static void editHeldItem() {
        // Sets the stack each time, and with no screen open K edits the held item.
        Game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE, 1));
        Game.press(75);
        Game.release(75);
        assertInstanceOf(TextEditScreen.class, Game.mc.screen);
    }

    static void clickAt(int x, int y) {
        Game.mouse(x, y);
        Game.click();
    }

    // Clears the replacement field, types the text and confirms.
    static void replaceWith(String text) {
        clickAt(100, 115);
        // Up to 100 backspaces clear the field before typing.
        for (int i = 0; i < 100; i++) Game.press(259);
        Game.type(text);
        clickAt(100, 170);
    }

    @Test
    @Order(1)
    void firstOpenExportsEveryKeyAndEnablesThePack() throws Exception {
        editHeldItem();
        // Closes the editor without saving; opening it alone writes the export and the pack.
        clickAt(260, 170);
        assertTrue(Files.exists(pack.resolve("pack.mcmeta")));
        List<String> keys = new ArrayList<>(json(export.resolve("new.json")).keySet());
        // new.json groups keys by namespace, each group headed by a vt.mod.id entry, with
        // minecraft first and the stone key before the vt group.
        assertEquals("vt.mod.id.minecraft", keys.get(0));
        assertTrue(keys.indexOf("block.minecraft.stone") < keys.indexOf("vt.mod.id.vt"));
        assertTrue(keys.indexOf("vt.mod.id.vt") < keys.indexOf("vt.gui.mode"));
        // Keys from the OtherMod pack's en_us file go to other.json.
        assertEquals("Thing", json(export.resolve("other.json")).get("othermod.thing"));
        assertTrue(Files.readString(dir.resolve("options.txt")).contains("[\"file/OtherMod\",\"file/Auto_ZH_TW_Translations\"]"));
    }

    @Test
    @Order(2)
    void savingAndRestoringOneKey() throws Exception {
        editHeldItem();
        replaceWith("Rock");
        assertEquals("Rock", Component.translatable("block.minecraft.stone").getString());
        // A changed key moves from new.json to zh_tw.json and into the pack's minecraft lang file.
        assertEquals("Rock", json(export.resolve("zh_tw.json")).get("block.minecraft.stone"));
        assertFalse(json(export.resolve("new.json")).containsKey("block.minecraft.stone"));
        Path packLang = pack.resolve("assets/minecraft/lang/zh_tw.json");
        assertEquals(Map.of("block.minecraft.stone", "Rock"), json(packLang));
        assertEquals("Rock", TranslationExporter.getCustomOverride("block.minecraft.stone"));
        assertEquals("Stone", TranslationExporter.getOriginalTranslation("block.minecraft.stone"));

        // A new game in zh_tw reads the name from the pack.
        Files.writeString(dir.resolve("options.txt"), Files.readString(dir.resolve("options.txt")).replace("lang:en_us", "lang:zh_tw"));
        // A second JVM with the same classpath and class loader runs main in this game directory,
        // now set to zh_tw. Its stderr goes to restart.log, and its last output line is the
        // stone's name.
        Process restart = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.system.class.loader=standin.MixinClassLoader",
                "-Dstandin.gameDir=" + dir, "-cp", System.getProperty("java.class.path"), TranslationExportTest.class.getName())
                .redirectError(new File(dir + "/restart.log")).start();
        // The output is read before waitFor, so a full pipe cannot block the child process.
        String[] out = new String(restart.getInputStream().readAllBytes()).trim().split("\n");
        assertEquals(0, restart.waitFor());
        assertEquals("Rock", out[out.length - 1]);

        // An emptied replacement goes back to the original, in memory as in the files.
        editHeldItem();
        replaceWith("");
        assertEquals("Stone", Component.translatable("block.minecraft.stone").getString());
        // Emptying the replacement puts the key back in new.json with its original, and deletes
        // the pack file, which is left with no keys.
        assertEquals("Stone", json(export.resolve("new.json")).get("block.minecraft.stone"));
        assertFalse(Files.exists(packLang));
        // The editor was opened from the world, so closing it leaves no screen open.
        assertNull(Game.mc.screen);
    }

    /**
     * Entry point for the child JVM started in savingAndRestoringOneKey; it prints the stone's
     * name as seen after start.
     */
    public static void main(String[] args) throws Exception {
        Game.start();
        System.out.println(Component.translatable("block.minecraft.stone").getString());
    }

    @Test
    @Order(3)
    void handEditsReachThePackAndABrokenFileIsLeftAlone() throws Exception {
        Path newJson = export.resolve("new.json");
        // A hand edit of new.json and a minecraft group placed in other.json both reach the pack
        // on sync: Dirt becomes Soil and the chest becomes Box.
        Files.writeString(newJson, Files.readString(newJson).replace("\"Dirt\"", "\"Soil\""));
        Files.writeString(export.resolve("other.json"), "{\"vt.mod.id.minecraft\": \"minecraft\", \"block.minecraft.chest\": \"Box\"}");
        TranslationExporter.syncExportToResourcePack();
        assertEquals(Map.of("block.minecraft.dirt", "Soil", "block.minecraft.chest", "Box"), json(pack.resolve("assets/minecraft/lang/zh_tw.json")));
        assertEquals("Soil", json(export.resolve("zh_tw.json")).get("block.minecraft.dirt"));

        String before = Files.readString(export.resolve("zh_tw.json"));
        Files.writeString(export.resolve("other.json"), "{ broken");
        // With other.json unreadable, the export leaves that file and zh_tw.json as they were; the
        // edited dirt shows up in new_zh_tw.json, and the pack keeps its two entries.
        TranslationExporter.exportAllTranslations();
        assertEquals("{ broken", Files.readString(export.resolve("other.json")));
        assertEquals(before, Files.readString(export.resolve("zh_tw.json")));
        assertEquals("Soil", json(export.resolve("new_zh_tw.json")).get("block.minecraft.dirt"));
        assertEquals(2, json(pack.resolve("assets/minecraft/lang/zh_tw.json")).size());

        // A single save leaves the files as they are too.
        editHeldItem();
        replaceWith("Pebble");
        assertEquals("{ broken", Files.readString(export.resolve("other.json")));
        assertEquals(before, Files.readString(export.resolve("zh_tw.json")));
        // Deleted so test 4 starts without the broken file.
        Files.delete(export.resolve("other.json"));
    }

    @Test
    @Order(4)
    void routingByChangeAndNamespace() throws Exception {
        // Keys before any vt.mod.id entry have no namespace group, and custom.same's value equals
        // its own key.
        Files.writeString(export.resolve("new.json"), """
                {"custom.key": "Custom", "custom.same": "custom.same",
                 "vt.mod.id.minecraft": "minecraft", "block.minecraft.dirt": "Soil", "block.minecraft.stone": "Stone",
                 "vt.mod.id.othermod": "othermod", "othermod.thing": "Gadget", "othermod.same": "Same"}""");
        // A second sync reads the files the first wrote, the unknown section among them.
        TranslationExporter.syncExportToResourcePack();
        TranslationExporter.syncExportToResourcePack();

        // The changed minecraft key goes to zh_tw.json, and the unchanged stone stays in new.json.
        assertEquals("Soil", json(export.resolve("zh_tw.json")).get("block.minecraft.dirt"));
        assertEquals("Stone", json(export.resolve("new.json")).get("block.minecraft.stone"));
        Map<String, String> other = json(export.resolve("other.json"));
        // All othermod keys go to other.json, changed or not.
        assertEquals("Gadget", other.get("othermod.thing"));
        assertEquals("Same", other.get("othermod.same"));
        Map<String, String> unknown = json(export.resolve("unknown.json"));
        // Keys without a group go to unknown.json, including one whose value is its key.
        assertEquals("Custom", unknown.get("custom.key"));
        assertEquals("custom.same", unknown.get("custom.same"));
        // Only the changed othermod key reaches the pack, and keys without a group get no pack
        // folder.
        assertEquals(Map.of("othermod.thing", "Gadget"), json(pack.resolve("assets/othermod/lang/zh_tw.json")));
        assertFalse(json(pack.resolve("assets/minecraft/lang/zh_tw.json")).containsKey("block.minecraft.stone"));
        assertFalse(Files.exists(pack.resolve("assets/unknown")));
    }

    @Test
    @Order(5)
    void anEditOfAnUnloadedNamespaceOpensAgainWithTheEdit() throws Exception {
        Game.mc.setScreen(new Screen(Component.literal("Widgets")) {
            @Override
            protected void init() {
                // A button at (10, 10), 100 by 20, labelled with the othermod key, so K at (20,
                // 15) lands on it.
                addRenderableWidget(Button.builder(Component.translatable("othermod.thing"), b -> {}).bounds(10, 10, 100, 20).build());
            }
        });
        TextEditTest.keyOver(20, 15, false);
        replaceWith("Gizmo");
        assertEquals("Gizmo", json(export.resolve("other.json")).get("othermod.thing"));
        TextEditTest.keyOver(20, 15, false);
        // Although othermod is not a loaded mod, reopening shows the saved edit as the
        // replacement.
        assertEquals(List.of("Gizmo", 0xE0E0E0), TextEditTest.field(116));
    }
}
