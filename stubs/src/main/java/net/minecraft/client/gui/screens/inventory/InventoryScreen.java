// Stand-in for Minecraft's InventoryScreen: the main- and off-hand stacks as slots, the hovered one's tooltip.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class InventoryScreen extends Screen {
    private final Player player;

    public InventoryScreen(Player player) {
        super(Component.translatable("container.inventory"));
        this.player = player;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, width / 2 - 80, height / 2 - 30, 0x404040, false);
        // Slots of 16 pixels: the main hand at (width / 2 - 20, height / 2), the off hand 24 to its right.
        for (InteractionHand hand : InteractionHand.values()) {
            // Only the two hand stacks are shown; Minecraft's inventory screen shows every slot,
            // and its tooltip appears only while no stack is carried on the cursor.
            int x = width / 2 - 20 + hand.ordinal() * 24, y = height / 2;
            ItemStack stack = player.getItemInHand(hand);
            if (!stack.isEmpty() && mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                TooltipFlag flag = minecraft.options.advancedItemTooltips ? TooltipFlag.ADVANCED : TooltipFlag.NORMAL;
                graphics.renderTooltip(font, stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player, flag), stack.getTooltipImage(), stack, mouseX, mouseY);
            }
        }
    }
}
