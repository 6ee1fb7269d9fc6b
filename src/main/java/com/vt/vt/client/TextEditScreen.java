/*
 * Lets the player replace one piece of displayed text, either as a translation key saved to a
 * resource pack or as a plain text override. open prepares the pack and then shows the screen.
 * init builds two edit boxes and four buttons and fills the boxes according to the current mode,
 * which starts as key mode only for translation targets. Confirm and Restore write through
 * LanguageHotInjector, TranslationExporter or TextOverrideManager, invalidate the override cache
 * and return to the earlier screen. Toggling the mode rebuilds every widget, so text typed before
 * a toggle is replaced by freshly loaded values.
 */
package com.vt.vt.client;

import com.vt.vt.translation.LanguageHotInjector;
import com.vt.vt.translation.TranslationExporter;
import com.vt.vt.util.TextOverrideManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Screen for editing a text override.
 */
public class TextEditScreen extends Screen {

    /**
     * In key mode this is the key that gets saved. In text mode it is the fallback target when no
     * initial text was given.
     */
    private final String targetKey;
    private final String initialText;
    /**
     * Fixed for the screen's lifetime and decides whether the mode toggle button is enabled at
     * all.
     */
    private final boolean isTranslationTarget;
    /**
     * Restored by onClose and may be null.
     */
    private final Screen previousScreen;

    private boolean isTranslationKeyMode;
    private EditBox targetField;
    private EditBox replaceField;
    private Button modeToggleButton;

    public static void open(String targetKey, String initialText, boolean isTranslationTarget, Screen previousScreen) {
        // Runs before the screen is built, so every TranslationExporter lookup in init happens
        // after the pack has been ensured and scanned.
        TranslationExporter.ensurePackExistsAndScanned();
        Minecraft.getInstance().setScreen(new TextEditScreen(targetKey, initialText, isTranslationTarget, previousScreen));
    }

    public TextEditScreen(String targetKey, String initialText, boolean isTranslationTarget, Screen previousScreen) {
        super(Component.translatable("vt.screen.title"));
        // Null key and text become empty strings, so the isEmpty checks in init and in the Confirm
        // handler never meet null.
        this.targetKey = targetKey != null ? targetKey : "";
        this.initialText = initialText != null ? initialText : "";
        this.isTranslationTarget = isTranslationTarget;
        // A translation key target starts in translation key mode
        this.isTranslationKeyMode = isTranslationTarget;
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        this.targetField = new EditBox(this.font, centerX - 120, centerY - 45, 240, 20, Component.translatable("vt.screen.field.target"));
        this.targetField.setMaxLength(512);
        this.targetField.setFilter(s -> true);
        this.addRenderableWidget(this.targetField);

        this.replaceField = new EditBox(this.font, centerX - 120, centerY - 10, 240, 20, Component.translatable("vt.screen.field.replacement"));
        this.replaceField.setMaxLength(512);
        this.replaceField.setFilter(s -> true);
        
        // Turns &x format codes into §x
        this.replaceField.setResponder(text -> {
            // setValue below fires this responder again, but the second pass finds no matching
            // code, colorized equals text, and the recursion stops. Only an & followed by 0-9,
            // a-f, k-o or r in either case is replaced. For example, "&cRed" becomes "§cRed",
            // which is the same length, so the saved cursor position stays valid.
            if (text != null && text.contains("&")) {
                String colorized = text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
                if (!colorized.equals(text)) {
                    int cursor = this.replaceField.getCursorPosition();
                    this.replaceField.setValue(colorized);
                    this.replaceField.setCursorPosition(cursor);
                }
            }
        });
        this.addRenderableWidget(this.replaceField);

        // Fills the fields by whether a translation key or plain text was opened
        if (this.isTranslationKeyMode) {
            // The target box shows the original translation read-only because the key, not this
            // text, is what gets saved.
            String pristineText = TranslationExporter.getOriginalTranslation(this.targetKey);
            this.targetField.setValue(pristineText);
            this.targetField.setEditable(false); 
            
            String customOverride = TranslationExporter.getCustomOverride(this.targetKey);
            // With no custom override yet, the replacement starts as the original text so the user
            // edits from it.
            this.replaceField.setValue(customOverride.isEmpty() ? pristineText : customOverride);
        } else {
            // In text mode the target field takes the given text, or else the key
            this.targetField.setValue(this.initialText.isEmpty() ? this.targetKey : this.initialText);
            this.targetField.setEditable(true); 
            
            // The replacement shows the override already stored for this exact target text, or
            // stays empty.
            this.replaceField.setValue(TextOverrideManager.hasTextOverride(this.targetField.getValue()) 
                ? TextOverrideManager.getTextOverride(this.targetField.getValue()) : "");
                
            // This responder is set after the target box was filled, so that initial fill does not
            // fire it. Each later edit of the target reloads the replacement box and discards what
            // was typed there.
            this.targetField.setResponder(currentText -> {
                this.replaceField.setValue(TextOverrideManager.hasTextOverride(currentText) 
                    ? TextOverrideManager.getTextOverride(currentText) : "");
            });
        }

        this.modeToggleButton = Button.builder(this.getModeComponent(), btn -> {
            // The flag is flipped first because the rebuild in init reads it to choose the fill
            // branch and the editability of the target box.
            this.isTranslationKeyMode = !this.isTranslationKeyMode;
            btn.setMessage(this.getModeComponent());
            // trigger layout refresh to change target field settings
            this.init(this.minecraft, this.width, this.height);
        }).bounds(centerX - 60, centerY + 18, 120, 20).build();
        // Only translation targets can switch modes, so plain text targets stay in text mode.
        this.modeToggleButton.active = isTranslationTarget;
        this.addRenderableWidget(this.modeToggleButton);

        // Confirm button
        this.addRenderableWidget(Button.builder(Component.translatable("vt.screen.button.confirm"), btn -> {
            String val = this.replaceField.getValue();
            // Nothing is written when both key and target text are empty, but the cache is still
            // invalidated and the screen still closes.
            if (!this.targetKey.isEmpty() || !this.targetField.getValue().isEmpty()) {
                if (this.isTranslationKeyMode) {
                    // The key is changed in memory first, so it shows at once, and then written to
                    // the pack file. An empty value goes back to the original, as in the pack.
                    LanguageHotInjector.updateKeyInMemory(this.targetKey, val.isEmpty() ? TranslationExporter.getOriginalTranslation(this.targetKey) : val);
                    TranslationExporter.updateSingleKeyAndSave(this.targetKey, val);
                } else {
                    // Keyed by the current target box value, which the user may have edited away
                    // from the text that opened the screen.
                    TextOverrideManager.putTextOverride(this.targetField.getValue(), val);
                }
            }
            TextOverrideManager.invalidateCache();
            this.onClose();
        }).bounds(centerX - 115, centerY + 45, 70, 20).build());

        // Restore button
        this.addRenderableWidget(Button.builder(Component.translatable("vt.screen.button.restore"), btn -> {
            if (this.isTranslationKeyMode) {
                String rawOrigText = TranslationExporter.getOriginalTranslation(this.targetKey);
                // Memory returns to the original before the key is dropped from the pack file, in
                // the same order Confirm uses.
                LanguageHotInjector.updateKeyInMemory(this.targetKey, rawOrigText);
                TranslationExporter.removeSingleKey(this.targetKey);
            } else {
                // Text mode stores an empty override for the current target text instead of
                // removing the entry.
                TextOverrideManager.putTextOverride(this.targetField.getValue(), "");
            }
            TextOverrideManager.invalidateCache();
            this.onClose();
        }).bounds(centerX - 35, centerY + 45, 70, 20).build());

        // Cancel button
        this.addRenderableWidget(Button.builder(Component.translatable("vt.screen.button.cancel"), btn -> this.onClose())
                .bounds(centerX + 45, centerY + 45, 70, 20).build());
    }

    /**
     * Read again after each toggle because the button label is set from it before the rebuild.
     */
    private Component getModeComponent() {
        return Component.translatable(this.isTranslationKeyMode ? "vt.screen.mode.translation_key" : "vt.screen.mode.text");
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No vanilla background blur; render draws a translucent overlay instead
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn first so the labels and, through super.render, the widgets appear on top. The high
        // alpha byte makes it a mostly opaque dark layer.
        graphics.fill(0, 0, this.width, this.height, 0xD50A0A0A);
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        
        graphics.drawCenteredString(this.font, Component.translatable("vt.screen.header"), centerX, centerY - 80, 0xFFFFFFFF);
        // Each label sits 11 pixels above its box, whose tops are at centerY - 45 and centerY -
        // 10.
        graphics.drawString(this.font, Component.translatable("vt.screen.label.current"), centerX - 120, centerY - 56, 0xDDDDDD, true);
        graphics.drawString(this.font, Component.translatable("vt.screen.label.replacement"), centerX - 120, centerY - 21, 0xDDDDDD, true);
        
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            // A null previous screen closes the GUI and returns to the game.
            this.minecraft.setScreen(this.previousScreen);
        }
    }
}
