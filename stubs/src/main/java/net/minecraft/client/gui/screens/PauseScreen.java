// Stand-in for Minecraft's PauseScreen: a title and two buttons; its version line and Options tooltip stand for the plain strings and component tooltips other screens of the game draw.
package net.minecraft.client.gui.screens;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private Button options;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable("menu.game"));
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), b -> minecraft.setScreen(null)).bounds(width / 2 - 102, 60, 204, 20).build());
        // Pressing Options does nothing here; Minecraft's opens the options screen.
        options = addRenderableWidget(Button.builder(Component.translatable("menu.options"), b -> {}).bounds(width / 2 - 102, 84, 204, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 40, 0xFFFFFF);
        graphics.drawString(font, "Minecraft 1.21.1", 2, height - 10, 0xFFFFFF, true);
        if (options.isMouseOver(mouseX, mouseY)) {
            graphics.renderComponentTooltip(font, List.of(Component.translatable("options.title.tooltip")), mouseX, mouseY);
        }
    }
}
