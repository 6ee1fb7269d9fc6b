/*
 * Drives the text editor through simulated input. A test opens a screen, hovers a point and
 * presses K to open TextEditScreen, then reads the editor's fields back from the positions and
 * colours of the texts drawn in a frame. It edits through replaceWith and clickAt from
 * TranslationExportTest: the button at (100, 170) confirms, (180, 170) restores the original and
 * (200, 145) switches mode. One started game, the held stone and the override file are shared by
 * every test, so tests that add overrides blank them again before they end.
 */
package com.vt.vt;

import static com.vt.vt.TranslationExportTest.clickAt;
import static com.vt.vt.TranslationExportTest.replaceWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vt.vt.client.TextEditScreen;
import com.vt.vt.client.TooltipSelectionScreen;
import com.vt.vt.util.TextOverrideManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;

class TextEditTest {
    /**
     * Game directory; tests read config/vt_text_overrides.json from it to see what an edit saved.
     */
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        dir = Game.freshDir("textedit");
        Game.start();
        // The hovered point (200, 125) in the inventory tests shows this stone, as the "Stone"
        // fields they read confirm.
        Game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE, 1));
    }

    @BeforeEach
    void closeScreens() {
        // Each test opens its screens from the world, with none already open.
        Game.mc.setScreen(null);
        // tooltipLineSelector turns these on; resetting keeps the "minecraft:stone" id line out of
        // the other tests' tooltips.
        Game.mc.options.advancedItemTooltips = false;
    }

    // Hovers a point of the open screen for a frame, then presses K (with Shift when asked).
    static void keyOver(int x, int y, boolean shift) {
        Game.mouse(x, y);
        Game.frame();
        if (shift) Game.press(340);
        Game.press(75);
        Game.release(75);
        Game.release(340);
    }

    static void open(int key) {
        Game.press(key);
        Game.release(key);
    }

    // The {text, colour} of a field's value drawn at (97, y): 0x707070 is read-only.
    static List<Object> field(int y) {
        // Takes the first text drawn at exactly x 97 and the given y, and throws if there is none.
        // y 81 is the original or target field and y 116 is the replacement field.
        GuiGraphics.Drawn d = Game.frame().drawn.stream().filter(t -> t.x() == 97 && t.y() == y).findFirst().orElseThrow();
        return List.of(d.text(), d.color());
    }

    static String drawnAt(int x, int y) {
        // Renders a new frame on each call, so it sees the screen as it is now.
        return Game.frame().drawn.stream().filter(t -> t.x() == x && t.y() == y).findFirst().orElseThrow().text();
    }

    @Test
    void editAnItemNameFromItsTooltip() {
        // Key 69 opens the inventory, as the InventoryScreen check after the edit shows.
        open(69);
        keyOver(200, 125, false);
        assertEquals(List.of("Stone", 0x707070), field(81));
        // In translation mode the key's text is read-only, and the replacement starts out as the
        // current translation.
        assertEquals(List.of("Stone", 0xE0E0E0), field(116));
        replaceWith("Pebble");
        assertInstanceOf(InventoryScreen.class, Game.mc.screen);
        assertEquals("Pebble", Component.translatable("block.minecraft.stone").getString());

        // Reopening shows the saved translation as the replacement, while the original still reads
        // "Stone".
        keyOver(200, 125, false);
        assertEquals(List.of("Stone", 0x707070), field(81));
        assertEquals(List.of("Pebble", 0xE0E0E0), field(116));
        // The restore button brings the translation back to the original, "Stone".
        clickAt(180, 170);
        assertEquals("Stone", Component.translatable("block.minecraft.stone").getString());
    }

    @Test
    void overridePlainTextOnScreen() throws Exception {
        // Key 256 opens the pause menu, as the PauseScreen check below shows; (10, 233) is over
        // the version text drawn at (2, 230).
        open(256);
        keyOver(10, 233, false);
        assertEquals(List.of("Minecraft 1.21.1", 0xE0E0E0), field(81));
        assertEquals(0xA0A0A0, Game.frame().drawn.stream().filter(d -> d.text().equals("Mode: Plain Text")).findFirst().orElseThrow().color());
        // The "&a" typed here is saved as the section-sign colour code, both in the pretty-printed
        // file and in the drawn text.
        replaceWith("&aVanilla");
        assertInstanceOf(PauseScreen.class, Game.mc.screen);
        assertEquals("{\n  \"Minecraft 1.21.1\": \"\u00a7aVanilla\"\n}", Files.readString(dir.resolve("config/vt_text_overrides.json")));
        assertEquals("\u00a7aVanilla", drawnAt(2, 230));

        keyOver(10, 233, false);
        assertEquals(List.of("Minecraft 1.21.1", 0xE0E0E0), field(81));
        // Restoring removes the entry, which leaves the file as an empty JSON object.
        clickAt(180, 170);
        assertEquals("{}", Files.readString(dir.resolve("config/vt_text_overrides.json")));
        assertEquals("Minecraft 1.21.1", drawnAt(2, 230));

        // An emptied target saves nothing.
        keyOver(10, 233, false);
        // Selects the target field; 20 backspaces are more than enough to empty the 16 characters
        // of "Minecraft 1.21.1".
        clickAt(100, 80);
        for (int i = 0; i < 20; i++) Game.press(259);
        replaceWith("X");
        assertEquals(0, TextOverrideManager.getTextOverrideCount());
    }

    @Test
    void tooltipLineSelector() throws Exception {
        Game.mc.options.advancedItemTooltips = true;
        open(69);
        Screen inventory = Game.mc.screen;
        // Shift with K opens the line selector instead of the editor.
        keyOver(200, 125, true);
        assertInstanceOf(TooltipSelectionScreen.class, Game.mc.screen);
        // The line at y 105 is the item name, which has a translation key and so gives a read-only
        // field.
        clickAt(100, 105);
        assertEquals(List.of("Stone", 0x707070), field(81));
        clickAt(260, 170);
        // Cancelling returns to the same inventory instance, not a new one.
        assertSame(inventory, Game.mc.screen);

        keyOver(200, 125, true);
        // The line at y 125 is the advanced-tooltip id, which has no key, so its target field is
        // editable.
        clickAt(100, 125);
        assertEquals(List.of("minecraft:stone", 0xE0E0E0), field(81));
        // Key 256 closes both the editor and the selector back to the inventory.
        open(256);
        assertSame(inventory, Game.mc.screen);
        keyOver(200, 125, true);
        open(256);
        assertSame(inventory, Game.mc.screen);

        // A line with no key takes a text override, drawn in the tooltip.
        keyOver(200, 125, true);
        clickAt(100, 125);
        replaceWith("Rock #1");
        assertTrue(Files.readString(dir.resolve("config/vt_text_overrides.json")).contains("\"minecraft:stone\": \"Rock #1\""));
        Game.mouse(200, 125);
        assertEquals("Rock #1", drawnAt(212, 123));
        // Blanks the override and drops the cached rendering so that later tests see the plain id.
        TextOverrideManager.putTextOverride("minecraft:stone", "");
        TextOverrideManager.invalidateCache();

        Game.mc.setScreen(null);
        open(256);
        // With Shift, the options button's tooltip also lists "Change game options" at y 125, a
        // keyed line.
        keyOver(150, 90, true);
        clickAt(100, 125);
        assertEquals(List.of("Change game options", 0x707070), field(81));
    }

    @Test
    void modeToggleRebuildsTheFields() {
        open(69);
        keyOver(200, 125, false);
        // Switching to text mode makes the target editable and empties the replacement; switching
        // back restores the read-only key field.
        clickAt(200, 145);
        assertEquals(List.of("Stone", 0xE0E0E0), field(81));
        assertEquals(List.of("", 0xE0E0E0), field(116));
        clickAt(200, 145);
        assertEquals(List.of("Stone", 0x707070), field(81));
    }

    @Test
    void overridesDecodeBackAndTheRenderCacheHoldsUntilInvalidated() {
        TextOverrideManager.putTextOverride("Apple", "Banana");
        TextOverrideManager.putTextOverride("Banana", "Cherry");
        // Overrides are not chained: "Apple" becomes "Banana" and stops there, even though
        // "Banana" has its own override.
        assertEquals("Banana pie", TextOverrideManager.getFastPathText("Apple pie"));
        // Maps the shown text back through the override to what the game first drew.
        assertEquals("Apple pie", TextOverrideManager.getTrulyOriginalText("Banana pie"));
        TextOverrideManager.putTextOverride("pie", "tart");
        // The result of the earlier call is still cached, so the new "pie" override shows only
        // after invalidateCache.
        assertEquals("Banana pie", TextOverrideManager.getFastPathText("Apple pie"));
        TextOverrideManager.invalidateCache();
        assertEquals("Banana tart", TextOverrideManager.getFastPathText("Apple pie"));
        // Blanking all three overrides and invalidating the cache leaves nothing behind for other
        // tests.
        TextOverrideManager.putTextOverride("Apple", "");
        TextOverrideManager.putTextOverride("Banana", "");
        TextOverrideManager.putTextOverride("pie", "");
        TextOverrideManager.invalidateCache();
    }

    @Test
    void lookedUpTranslationsMapBackToTheirKeys() {
        // A translation is found by its key only after it has been looked up once.
        Component.translatable("block.minecraft.dirt").getString();
        assertEquals("block.minecraft.dirt", TextOverrideManager.findNativeKeyForRenderedText("Dirt"));
        assertEquals("Durability: 3 / 10", Component.translatable("item.durability", 3, 10).getString());
        // Matching goes through the template, so other arguments (7 and 9) still lead to the same
        // key.
        assertEquals("item.durability", TextOverrideManager.findNativeKeyForRenderedText("Durability: 7 / 9"));
        assertEquals("Durability: %s / %s", TextOverrideManager.getRawTemplateOfKey("item.durability"));
        Component.translatable("vt.gui.mode", "x").getString();
        // A key in the vt namespace is not mapped back, even after it has been looked up.
        assertNull(TextOverrideManager.findNativeKeyForRenderedText("Chain: x"));
    }

    @Test
    void editKeyPriorityAndTheTextBoxGuard() {
        // The options button's tooltip comes before the button itself.
        open(256);
        keyOver(150, 90, false);
        assertEquals(List.of("Change game options", 0x707070), field(81));
        Game.mc.setScreen(null);
        open(256);
        keyOver(150, 65, false);
        assertEquals(List.of("Back to Game", 0x707070), field(81));
        // In text mode the button's label takes an override, drawn centred.
        clickAt(200, 145);
        replaceWith("Resume");
        // The centred label's left edge lies 18 pixels left of x 213, where the title at y 44 is
        // also centred.
        assertEquals("Resume", drawnAt(213 - 18, 66));
        TextOverrideManager.putTextOverride("Back to Game", "");
        TextOverrideManager.invalidateCache();
        // K over the centred title finds its key.
        keyOver(213, 44, false);
        assertEquals(List.of("Game Menu", 0x707070), field(81));

        Screen form = new Screen(Component.literal("Form")) {
            @Override
            protected void init() {
                addRenderableWidget(new EditBox(font, 10, 10, 100, 20, Component.literal("field")));
            }
        };
        Game.mc.setScreen(form);
        // The click focuses the EditBox; K then goes to the box, and the form stays open.
        clickAt(20, 15);
        keyOver(20, 15, false);
        assertSame(form, Game.mc.screen);
        // With nothing focused, K over the box opens the editor instead.
        form.setFocused(null);
        keyOver(20, 15, false);
        assertTrue(Game.mc.screen instanceof TextEditScreen);
    }
}
