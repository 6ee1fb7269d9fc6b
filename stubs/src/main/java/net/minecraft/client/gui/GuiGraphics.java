// Stand-in for Minecraft's GuiGraphics: records each string drawn instead of drawing it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Drawn(String text, int x, int y, int color) {}

    public final List<Drawn> drawn = new ArrayList<>();

    public int guiWidth() { return Minecraft.getInstance().getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return Minecraft.getInstance().getWindow().getGuiScaledHeight(); }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        drawn.add(new Drawn(text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        String s = text.getString();
        drawn.add(new Drawn(s, x, y, color));
        return x + font.width(s);
    }

    // The game draws centred text through the FormattedCharSequence overload, not drawString.
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawn.add(new Drawn(text.getString(), x - font.width(text) / 2, y, color));
    }

    /**
     * Draws nothing here, unlike Minecraft's, which fills the rectangle.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {}

    // A container screen's item tooltip: its lines, image and stack.
    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, ItemStack stack, int x, int y) {
        renderTooltip(font, lines, image, x, y);
    }

    // Tooltip lines are drawn by the tooltip renderer, not through drawString.
    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
        // The image is dropped here; Minecraft's renderer draws it among the lines.
        renderLines(lines, x, y);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        renderLines(lines, x, y);
    }

    private void renderLines(List<Component> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) drawn.add(new Drawn(lines.get(i).getString(), x + 12, y - 12 + i * 10, 0xFFFFFF));
    }
}
