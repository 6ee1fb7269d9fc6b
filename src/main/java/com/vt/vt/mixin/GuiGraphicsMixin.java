package com.vt.vt.mixin;

import com.vt.vt.util.TextOverrideManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Records what the screen shows for the edit keys: the tooltip being drawn and the text under the
 * mouse. Drawn text and tooltip lines also pass through the text overrides here.
 */
@Mixin(GuiGraphics.class)
public abstract class GuiGraphicsMixin {

    /**
     * Set while the replaced text is drawn, so the second pass is neither replaced again nor
     * recorded twice.
     */
    @Unique
    private static boolean vt$redrawing = false;

    /**
     * The tooltip of an item in a container screen; the lines then go on to be drawn.
     */
    @Inject(method = "renderTooltip(Lnet/minecraft/client/gui/Font;Ljava/util/List;Ljava/util/Optional;Lnet/minecraft/world/item/ItemStack;II)V", at = @At("HEAD"))
    private void vt$onItemTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, ItemStack stack, int x, int y, CallbackInfo ci) {
        // Only the stack is recorded here; the ModifyVariable below replaces the lines of the same
        // call.
        TextOverrideManager.lastActiveItemStack = stack;
    }

    /**
     * Replaces the lines argument at the head, so the rest of the method draws the replaced list.
     */
    @ModifyVariable(method = "renderTooltip(Lnet/minecraft/client/gui/Font;Ljava/util/List;Ljava/util/Optional;Lnet/minecraft/world/item/ItemStack;II)V", at = @At("HEAD"), argsOnly = true)
    private List<Component> vt$overrideItemTooltip(List<Component> lines) {
        return vt$overrideLines(lines);
    }

    /**
     * The original lines are recorded, so the edit keys still see their translation keys.
     */
    @ModifyVariable(method = "renderComponentTooltip(Lnet/minecraft/client/gui/Font;Ljava/util/List;II)V", at = @At("HEAD"), argsOnly = true)
    private List<Component> vt$onComponentTooltip(List<Component> lines) {
        TextOverrideManager.lastActiveTooltip = lines;
        return vt$overrideLines(lines);
    }

    @Inject(method = "drawString(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)I", at = @At("HEAD"), cancellable = true)
    private void vt$onDrawString(Font font, String text, int x, int y, int color, boolean shadow, CallbackInfoReturnable<Integer> cir) {
        // Skips the nested call made by vt$redraw, so replaced text is neither looked up again nor
        // recorded twice.
        if (vt$redrawing || text == null) return;
        String shown = TextOverrideManager.getFastPathText(text);
        // Hover is measured with the shown text's width, since that is what appears on screen.
        vt$recordHover(font, shown, null, x, y);
        if (!shown.equals(text)) {
            // Cancels the original draw and returns the redraw's result as this call's result.
            cir.setReturnValue(vt$redraw(() -> ((GuiGraphics) (Object) this).drawString(font, shown, x, y, color, shadow)));
        }
    }

    @Inject(method = "drawString(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)I", at = @At("HEAD"), cancellable = true)
    private void vt$onDrawComponent(Font font, Component text, int x, int y, int color, boolean shadow, CallbackInfoReturnable<Integer> cir) {
        if (vt$redrawing || text == null) return;
        // getString flattens the component with its siblings, so an override matches the whole
        // visible text.
        String raw = text.getString();
        String shown = TextOverrideManager.getFastPathText(raw);
        vt$recordHover(font, shown, text, x, y);
        if (!shown.equals(raw)) {
            // A changed text loses its translation and is drawn as a literal.
            cir.setReturnValue(vt$redraw(() -> ((GuiGraphics) (Object) this).drawString(font, Component.literal(shown), x, y, color, shadow)));
        }
    }

    /**
     * Screen titles and button labels; the text's left edge is half its width left of x.
     */
    @Inject(method = "drawCenteredString(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;III)V", at = @At("HEAD"), cancellable = true)
    private void vt$onDrawCentered(Font font, Component text, int x, int y, int color, CallbackInfo ci) {
        if (vt$redrawing || text == null) return;
        String raw = text.getString();
        String shown = TextOverrideManager.getFastPathText(raw);
        // The left edge comes from the replaced text with integer halving, e.g. width 51 shifts by
        // 25.
        vt$recordHover(font, shown, text, x - font.width(shown) / 2, y);
        if (!shown.equals(raw)) {
            vt$redraw(() -> {
                ((GuiGraphics) (Object) this).drawCenteredString(font, Component.literal(shown), x, y, color);
                // drawCenteredString returns nothing; the 0 only satisfies IntSupplier.
                return 0;
            });
            // The target is void, so cancelling is what skips the original draw.
            ci.cancel();
        }
    }

    @Unique
    private static int vt$redraw(IntSupplier draw) {
        // Static, so while it is set every GuiGraphics instance skips the overrides.
        vt$redrawing = true;
        try {
            return draw.getAsInt();
        } finally {
            vt$redrawing = false;
        }
    }

    /**
     * A changed line loses its translation and is drawn as a literal.
     */
    @Unique
    private static List<Component> vt$overrideLines(List<Component> lines) {
        // A new list; the caller's list, which lastActiveTooltip may hold, is left unchanged.
        List<Component> shown = new ArrayList<>(lines.size());
        for (Component line : lines) {
            String raw = line.getString();
            String text = TextOverrideManager.getFastPathText(raw);
            // An unchanged line keeps its original component with its style and translation.
            shown.add(text.equals(raw) ? line : Component.literal(text));
        }
        return shown;
    }

    /**
     * The mouse is in window pixels, so it is scaled to GUI coordinates as the key handler does.
     * A text drawn from a translation keeps its key; other text is looked up by what it shows.
     */
    @Unique
    private static void vt$recordHover(Font font, String shown, Component source, int x, int y) {
        Minecraft mc = Minecraft.getInstance();
        double mouseX = mc.mouseHandler.xpos() / mc.getWindow().getGuiScale();
        double mouseY = mc.mouseHandler.ypos() / mc.getWindow().getGuiScale();
        // Half-open box: a mouse exactly on the right or bottom edge is outside.
        if (mouseX < x || mouseX >= x + font.width(shown) || mouseY < y || mouseY >= y + font.lineHeight) return;

        TextOverrideManager.hoveredTextString = shown;
        String key = source != null && source.getContents() instanceof TranslatableContents translatable
                ? translatable.getKey() : TextOverrideManager.findNativeKeyForRenderedText(shown);
        // A text with no key stores an empty string with the flag false, so hoveredKey is never
        // null after a hit.
        TextOverrideManager.hoveredKey = key != null ? key : "";
        TextOverrideManager.hoveredTextHasNativeKey = key != null;
    }
}
