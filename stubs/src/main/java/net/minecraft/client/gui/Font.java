// Stand-in for Minecraft's Font: every glyph is 6 pixels wide, formatting codes take none.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.replaceAll("\u00a7.", "").length() * 6;
    }

    public int width(Component text) { return width(text.getString()); }
}
