// Stand-in for Minecraft's Items: the block items of the stand-in blocks and a diamond pickaxe.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item STONE = new BlockItem("stone", Blocks.STONE);
    public static final Item DIRT = new BlockItem("dirt", Blocks.DIRT);
    public static final Item COAL_ORE = new BlockItem("coal_ore", Blocks.COAL_ORE);
    public static final Item CHEST = new BlockItem("chest", Blocks.CHEST);
    public static final Item DIAMOND_PICKAXE = new Item("diamond_pickaxe", 1561);
}
