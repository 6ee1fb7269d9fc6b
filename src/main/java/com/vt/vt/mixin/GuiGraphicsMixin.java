package com.vt.vt.mixin;

import com.vt.vt.util.TextOverrideManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Records what the screen shows for the edit keys: the tooltip being drawn and the text under the
 * mouse. Drawn text also passes through the text overrides here.
 */
@Mixin(GuiGraphics.class)
public abstract class GuiGraphicsMixin {

    /**
     * Set while the replaced text is drawn, so the second pass is neither replaced again nor
     * recorded twice.
     */
    @Unique
    private static boolean vt$redrawing = false;

    @Inject(method = "renderTooltip(Lnet/minecraft/client/gui/Font;Lnet/minecraft/world/item/ItemStack;II)V", at = @At("HEAD"))
    private void vt$onItemTooltip(Font font, ItemStack stack, int x, int y, CallbackInfo ci) {
        TextOverrideManager.lastActiveItemStack = stack;
    }

    @Inject(method = "renderComponentTooltip(Lnet/minecraft/client/gui/Font;Ljava/util/List;II)V", at = @At("HEAD"))
    private void vt$onComponentTooltip(Font font, List<Component> lines, int x, int y, CallbackInfo ci) {
        TextOverrideManager.lastActiveTooltip = lines;
    }

    @Inject(method = "drawString(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)I", at = @At("HEAD"), cancellable = true)
    private void vt$onDrawString(Font font, String text, int x, int y, int color, boolean shadow, CallbackInfoReturnable<Integer> cir) {
        if (vt$redrawing || text == null) return;
        String shown = TextOverrideManager.getFastPathText(text);
        vt$recordHover(font, shown, null, x, y);
        if (!shown.equals(text)) {
            vt$redrawing = true;
            try {
                cir.setReturnValue(((GuiGraphics) (Object) this).drawString(font, shown, x, y, color, shadow));
            } finally {
                vt$redrawing = false;
            }
        }
    }

    @Inject(method = "drawString(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)I", at = @At("HEAD"), cancellable = true)
    private void vt$onDrawComponent(Font font, Component text, int x, int y, int color, boolean shadow, CallbackInfoReturnable<Integer> cir) {
        if (vt$redrawing || text == null) return;
        String raw = text.getString();
        String shown = TextOverrideManager.getFastPathText(raw);
        vt$recordHover(font, shown, text, x, y);
        if (!shown.equals(raw)) {
            // A changed text loses its translation and is drawn as a literal.
            vt$redrawing = true;
            try {
                cir.setReturnValue(((GuiGraphics) (Object) this).drawString(font, Component.literal(shown), x, y, color, shadow));
            } finally {
                vt$redrawing = false;
            }
        }
    }

    /**
     * The mouse is in window pixels, so it is scaled to GUI coordinates as the key handler does.
     * A text drawn from a translation keeps its key; other text is looked up by what it shows.
     */
    @Unique
    private static void vt$recordHover(Font font, String shown, Component source, int x, int y) {
        Minecraft mc = Minecraft.getInstance();
        double mouseX = mc.mouseHandler.xpos() / (double) mc.getWindow().getGuiScale();
        double mouseY = mc.mouseHandler.ypos() / (double) mc.getWindow().getGuiScale();
        if (mouseX < x || mouseX >= x + font.width(shown) || mouseY < y || mouseY >= y + font.lineHeight) return;

        TextOverrideManager.hoveredTextString = shown;
        String key = source != null && source.getContents() instanceof TranslatableContents translatable
                ? translatable.getKey() : TextOverrideManager.findNativeKeyForRenderedText(shown);
        TextOverrideManager.hoveredKey = key != null ? key : "";
        TextOverrideManager.hoveredTextHasNativeKey = key != null;
    }
}
