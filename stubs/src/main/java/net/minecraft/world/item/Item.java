// Stand-in for Minecraft's Item: id, name key and durability.
package net.minecraft.world.item;

import net.minecraft.world.level.Level;

public class Item {
    final String id;
    final int maxDamage;

    public Item(String id, int maxDamage) {
        this.id = id;
        this.maxDamage = maxDamage;
    }

    public String getDescriptionId() { return "item.minecraft." + id; }

    @Override
    public String toString() { return "minecraft:" + id; }

    public interface TooltipContext {
        static TooltipContext of(Level level) { return new TooltipContext() {}; }
    }
}
