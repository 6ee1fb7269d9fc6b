// Stand-in for Minecraft's ItemEntity: a dropped stack.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, new Vec3(x, y, z));
        this.item = item;
    }

    public ItemStack getItem() { return item; }

    /**
     * Does nothing here; Minecraft sets a ten-tick pickup delay.
     */
    public void setDefaultPickUpDelay() {}
}
