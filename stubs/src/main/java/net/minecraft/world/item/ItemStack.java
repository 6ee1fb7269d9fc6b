// Stand-in for Minecraft's ItemStack: item, count and damage.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return item == null || count <= 0; }
    public Item getItem() { return isEmpty() ? null : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void shrink(int n) { count -= n; }
    public boolean isDamageableItem() { return !isEmpty() && item.maxDamage > 0; }
    public int getDamageValue() { return damage; }
    /**
     * No clamp here; Minecraft keeps damage between 0 and the max.
     */
    public void setDamageValue(int damage) { this.damage = damage; }
    public int getMaxDamage() { return isEmpty() ? 0 : item.maxDamage; }

    public ItemStack copy() {
        ItemStack c = new ItemStack(item, count);
        c.damage = damage;
        return c;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public Component getHoverName() {
        return Component.translatable(item.getDescriptionId());
    }

    /**
     * Gives only the name, plus the id when advanced; Minecraft adds more lines such as
     * durability.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        if (flag.isAdvanced()) lines.add(Component.literal(item.toString()));
        return lines;
    }

    // None of the stand-in items shows an image in its tooltip.
    public Optional<TooltipComponent> getTooltipImage() { return Optional.empty(); }

    @Override
    public String toString() { return count + " " + item; }
}
