/*
 * Shows each non-blank line of a text list as a button and, on click, opens TextEditScreen for
 * that line. The click maps the shown text back to its original through TextOverrideManager and
 * looks for a translation key that renders it. If a key is found, the edit screen opens in key
 * mode with the key's raw template; otherwise it opens in text mode with the plain and original
 * text. Both this screen's Cancel and the edit screen return to previousScreen, so this list is
 * skipped on the way back.
 */
package com.vt.vt.client;

import com.vt.vt.util.TextOverrideManager;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Selection screen that lets the user pick one of the text lines to edit.
 */
public class TooltipSelectionScreen extends Screen {

    private final List<Component> lines;
    private final Screen previousScreen;

    public TooltipSelectionScreen(List<Component> lines, Screen previousScreen) {
        super(Component.translatable("vt.screen.selection.title"));
        this.lines = lines;
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        // Centres the rows but never starts above y=30. For 10 lines on a 240-high screen, 120 -
        // 110 = 10, so the rows start at 30.
        int startY = Math.max(30, this.height / 2 - this.lines.size() * 11);
        
        for (int i = 0; i < this.lines.size(); i++) {
            final Component line = this.lines.get(i);
            final String plainText = line.getString();
            // Blank lines get no button but keep their index, so each one leaves an empty 22-pixel
            // row.
            if (plainText.trim().isEmpty()) continue;
            
            this.addRenderableWidget(Button.builder(line, btn -> {
                // Look up the original key behind the line
                String trulyOriginal = TextOverrideManager.getTrulyOriginalText(plainText);
                String nativeKey = TextOverrideManager.findNativeKeyForRenderedText(trulyOriginal);
                // A null key means no known translation renders this text, so the edit screen
                // opens in text mode with its toggle disabled.
                boolean isTranslation = nativeKey != null;
                
                if (this.minecraft != null) {
                    TextEditScreen.open(
                        isTranslation ? nativeKey : plainText,
                        isTranslation ? TextOverrideManager.getRawTemplateOfKey(nativeKey) : trulyOriginal,
                        isTranslation,
                        this.previousScreen
                    );
                }
            }).bounds(centerX - 160, startY + i * 22, 320, 20).build());
        }
        
        this.addRenderableWidget(Button.builder(Component.translatable("vt.screen.button.cancel"), btn -> this.onClose())
                .bounds(centerX - 50, this.height - 28, 100, 20).build());
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No background blur
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xE50A0A0A);
        graphics.drawCenteredString(this.font, Component.translatable("vt.screen.selection.header"), this.width / 2, 12, 0x00FF00);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.previousScreen);
        }
    }
}
