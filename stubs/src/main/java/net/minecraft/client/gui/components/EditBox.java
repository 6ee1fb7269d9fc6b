// Stand-in for Minecraft's EditBox: a one-line text field with filter, length limit and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    /**
     * One cursor and no selection here; Minecraft's field also keeps a highlight end.
     */
    private int cursor;
    private boolean editable = true;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public String getValue() { return value; }
    public int getCursorPosition() { return cursor; }
    public void setCursorPosition(int pos) { cursor = Math.max(0, Math.min(pos, value.length())); }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        if (responder != null) responder.accept(text);
    }

    private void change(String next, int nextCursor) {
        if (next.length() > maxLength || !filter.test(next)) return;
        value = next;
        cursor = nextCursor;
        if (responder != null) responder.accept(next);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!isFocused() || !editable) return false;
        change(value.substring(0, cursor) + c + value.substring(cursor), cursor + 1);
        return true;
    }

    /**
     * Only backspace is handled here, and at the start of the text it returns false; Minecraft's
     * field also handles delete, arrows, home, end and copy keys.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Backspace deletes the character before the cursor.
        if (!isFocused() || !editable || keyCode != 259 || cursor == 0) return false;
        change(value.substring(0, cursor - 1) + value.substring(cursor), cursor - 1);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The game draws the field's text through its own formatter, not through drawString.
        graphics.drawn.add(new GuiGraphics.Drawn(value, getX() + 4, getY() + (height - 8) / 2, editable ? 0xE0E0E0 : 0x707070));
    }
}
