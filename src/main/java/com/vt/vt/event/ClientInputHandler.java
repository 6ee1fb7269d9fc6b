/*
 * Handles the client keys that open the text editing and tooltip selection screens, both inside
 * GUI screens and in the world. Two key mappings are registered on the mod bus. Before each screen
 * render, the hover state in TextOverrideManager is cleared. A key press inside a screen then
 * reads that shared state and opens a screen for the first target it finds, in a fixed priority
 * order, cancelling the press. In the world with no screen open, the edit key opens the editor for
 * the item in the main hand.
 */
package com.vt.vt.event;

import com.mojang.blaze3d.platform.InputConstants;
import com.vt.vt.client.TextEditScreen;
import com.vt.vt.client.TooltipSelectionScreen;
import com.vt.vt.util.TextOverrideManager;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

/**
 * Listens on the game bus and only on the physical client. The nested class covers the mod bus,
 * where key registration events are posted.
 */
@EventBusSubscriber(modid = "vt", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class ClientInputHandler {

    // Primary target: Opens edit menu for hovered text
    public static final KeyMapping MODIFY_KEY = new KeyMapping(
            "key.vt.universal_modifier",
            KeyConflictContext.UNIVERSAL,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K,
            "key.categories.vt"
    );

    // Secondary target: Shows selection menu (use Shift+K)
    public static final KeyMapping SELECTOR_KEY = new KeyMapping(
            "key.vt.tooltip_selector",
            KeyConflictContext.UNIVERSAL,
            KeyModifier.SHIFT,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K,
            "key.categories.vt"
    );

    /**
     * RegisterKeyMappingsEvent is posted on the mod bus, so this listener needs its own subscriber
     * class apart from the game-bus handlers.
     */
    @EventBusSubscriber(modid = "vt", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            // Both mappings default to K; SELECTOR_KEY differs only by its SHIFT modifier, so both
            // must be registered to be rebindable in the controls menu.
            event.register(MODIFY_KEY);
            event.register(SELECTOR_KEY);
        }
    }

    /**
     * The hover state is rebuilt by each frame's drawing, so nothing hovered in an earlier frame
     * is left behind.
     */
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Pre event) {
        // Set to EMPTY rather than null; the key handler checks for both null and an empty stack.
        TextOverrideManager.lastActiveItemStack = ItemStack.EMPTY;
        TextOverrideManager.lastActiveTooltip = null;
        TextOverrideManager.clearHoverState();
    }

    @SubscribeEvent
    public static void onScreenKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        Minecraft mc = Minecraft.getInstance();

        int pressedKeyCode = event.getKeyCode();
        // Reads the current binding each time, so a rebind takes effect. The SHIFT modifier of the
        // selector is not part of this value, which is why Shift is tested by hand below.
        int rawModifyKey = MODIFY_KEY.getKey().getValue();
        int rawSelectorKey = SELECTOR_KEY.getKey().getValue();

        // If the pressed key is neither our main one nor our secondary one, ignore
        if (pressedKeyCode != rawModifyKey && pressedKeyCode != rawSelectorKey) {
            return;
        }

        boolean isSelectorCombinationPressed;

        // With the defaults both values are K, so Shift+K means selector and K alone means edit.
        // If the selector is rebound to J, then J selects with or without Shift and K edits.
        if (rawSelectorKey == rawModifyKey) {
            // Both mappings share the same key, so Shift tells the selector apart
            isSelectorCombinationPressed = (pressedKeyCode == rawSelectorKey) && Screen.hasShiftDown();
        } else {
            // Otherwise, check if the pressed key exactly matches the assigned selector key
            isSelectorCombinationPressed = (pressedKeyCode == rawSelectorKey);
        }

        // Inside our own editing or selection screens the keys are left alone
        if (mc.screen instanceof TextEditScreen || mc.screen instanceof TooltipSelectionScreen) {
            // Lets these keys be typed in the screens this handler opens, and stops a new screen
            // from opening over them.
            return;
        }

        // Do not react while a text field of the screen is focused
        if (event.getScreen().getFocused() != null && event.getScreen().getFocused().isFocused()) {
            // Matches on a substring of the focused class's simple name, so any class named with
            // EditBox or TextField blocks the key, while other focused widgets do not.
            String focusedName = event.getScreen().getFocused().getClass().getSimpleName();

            boolean isTextBox = focusedName.contains("EditBox") ||
                    focusedName.contains("TextField");

            if (isTextBox) {
                return;
            }
        }

        // Convert the raw mouse position into GUI-scaled coordinates
        double mouseX = mc.mouseHandler.xpos() / mc.getWindow().getGuiScale();
        double mouseY = mc.mouseHandler.ypos() / mc.getWindow().getGuiScale();

        // Found before the branch because both modes use it as their third fallback.
        AbstractWidget hoveredWidget = findHoveredWidget(event.getScreen(), mouseX, mouseY);

        // Selector mode offers several lines to pick from, while edit mode goes straight to a
        // single text. Each mode stops at the first target found.
        if (isSelectorCombinationPressed) {
            // --- SELECTOR MODE (Shift + K) ---

            // Priority 1: Last hovered item stack (Tooltip)
            if (TextOverrideManager.lastActiveItemStack != null && !TextOverrideManager.lastActiveItemStack.isEmpty()) {
                // Rebuilds the tooltip from the stack itself, with the advanced flag following the
                // player's advanced tooltips option.
                List<Component> lines = TextOverrideManager.lastActiveItemStack.getTooltipLines(Item.TooltipContext.of(mc.level), mc.player, mc.options.advancedItemTooltips ? TooltipFlag.ADVANCED : TooltipFlag.NORMAL);
                // An empty tooltip falls through to the general tooltip check instead of opening
                // an empty list.
                if (!lines.isEmpty()) {
                    mc.setScreen(new TooltipSelectionScreen(lines, event.getScreen()));
                    event.setCanceled(true);
                    return;
                }
            }

            // Priority 2: Last hovered general tooltip
            if (TextOverrideManager.lastActiveTooltip != null && !TextOverrideManager.lastActiveTooltip.isEmpty()) {
                mc.setScreen(new TooltipSelectionScreen(TextOverrideManager.lastActiveTooltip, event.getScreen()));
                event.setCanceled(true);
                return;
            }

            // Priority 3: Hovered widget message
            if (hoveredWidget != null) {
                // A widget offers only its single message as the one selectable line.
                mc.setScreen(new TooltipSelectionScreen(List.of(hoveredWidget.getMessage()), event.getScreen()));
                event.setCanceled(true);
                return;
            }

        } else {
            // --- SINGLE EDIT MODE (K) ---

            // Priority 1: Last hovered item stack (Tooltip)
            if (TextOverrideManager.lastActiveItemStack != null && !TextOverrideManager.lastActiveItemStack.isEmpty()) {
                openEditScreenForItem(TextOverrideManager.lastActiveItemStack, event.getScreen());
                event.setCanceled(true);
                return;
            }

            // Priority 2: Last hovered general tooltip
            if (TextOverrideManager.lastActiveTooltip != null && !TextOverrideManager.lastActiveTooltip.isEmpty()) {
                // Only the first tooltip line is edited; the selector mode is the way to reach the
                // others.
                openEditScreenForComponent(TextOverrideManager.lastActiveTooltip.get(0), event.getScreen());
                event.setCanceled(true);
                return;
            }

            // Priority 3: Hovered widget message
            if (hoveredWidget != null) {
                openEditScreenForComponent(hoveredWidget.getMessage(), event.getScreen());
                event.setCanceled(true);
                return;
            }

            // Priority 4: Raw text string fallback
            String rawText = TextOverrideManager.hoveredTextString;
            String ctxKey = TextOverrideManager.hoveredKey;

            if (rawText != null && !rawText.isEmpty()) {
                // --- Skips the text already overridden and opens the original ---
                String pristineText = TextOverrideManager.getTrulyOriginalText(rawText);

                // The key and the native-key flag come from the same hover state as the text, and
                // are passed unchanged beside the unwrapped original text.
                TextEditScreen.open(ctxKey, pristineText, TextOverrideManager.hoveredTextHasNativeKey, event.getScreen());
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * A translatable component gives its own key and that key's raw template, or the rendered
     * string if the template comes back empty, and always opens as a translation. Any other
     * component is decoded from its rendered string alone. For example, a translatable with key k
     * and an empty template opens with key k and the plain text.
     */
    private static void openEditScreenForComponent(Component component, Screen previousScreen) {
        String plainText = component.getString();

        TextOverrideManager.DecodedResult result;
        if (component.getContents() instanceof TranslatableContents translatable) {
            String key = translatable.getKey();
            String template = TextOverrideManager.getRawTemplateOfKey(key);
            result = new TextOverrideManager.DecodedResult(key, template.isEmpty() ? plainText : template, true);
        } else {
            result = TextOverrideManager.decodeRenderedText(plainText);
        }

        TextEditScreen.open(result.key, result.template, result.isTranslation, previousScreen);
    }

    /**
     * Always opens as a translation under the item's description id. The rendered hover name is
     * only the fallback, unwrapped to its original when the key has no raw template.
     */
    private static void openEditScreenForItem(ItemStack stack, Screen previousScreen) {
        String targetKey = stack.getItem().getDescriptionId();

        // Prefer the raw translation template of the item's key, fall back to its original name
        String pristineItemName = TextOverrideManager.getRawTemplateOfKey(targetKey);
        if (pristineItemName.isEmpty()) {
            pristineItemName = TextOverrideManager.getTrulyOriginalText(stack.getHoverName().getString());
        }

        TextEditScreen.open(targetKey, pristineItemName, true, previousScreen);
    }

    /**
     * Searches depth-first in child order and returns the first visible widget under the cursor. A
     * widget that is also a container is tested itself before its children. A hidden one is
     * skipped, but its children are still searched.
     */
    private static AbstractWidget findHoveredWidget(ContainerEventHandler container, double mx, double my) {
        for (GuiEventListener child : container.children()) {
            if (child instanceof AbstractWidget widget && widget.isMouseOver(mx, my) && widget.visible) {
                return widget;
            }
            if (child instanceof ContainerEventHandler subContainer) {
                AbstractWidget w = findHoveredWidget(subContainer, mx, my);
                if (w != null) return w;
            }
        }
        return null;
    }

    @SubscribeEvent
    public static void onInGameKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.getInstance();
        // Only in the world with no screen open; key presses inside screens go through
        // onScreenKeyPressed.
        if (mc.player == null || mc.screen != null) return;

        int pressedKey = event.getKey();

        // Only react to the initial key press
        if (event.getAction() == GLFW.GLFW_PRESS) {
            // Uses the same Shift rule as the screen handler, so a shared key with Shift held is
            // not taken as an edit.
            boolean isSelectorTriggered;
            if (SELECTOR_KEY.getKey().getValue() == MODIFY_KEY.getKey().getValue()) {
                isSelectorTriggered = (pressedKey == SELECTOR_KEY.getKey().getValue()) && Screen.hasShiftDown();
            } else {
                isSelectorTriggered = (pressedKey == SELECTOR_KEY.getKey().getValue());
            }

            // Only edit mode acts in the world; the selector has nothing to offer here. An empty
            // main hand does nothing, and null is passed as the previous screen since none is
            // open.
            if (pressedKey == MODIFY_KEY.getKey().getValue() && !isSelectorTriggered) {
                ItemStack mainHandItem = mc.player.getMainHandItem();
                if (mainHandItem != null && !mainHandItem.isEmpty()) {
                    openEditScreenForItem(mainHandItem, null);
                }
            }
        }
    }
}
