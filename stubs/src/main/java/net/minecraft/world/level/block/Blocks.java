// Stand-in for Minecraft's Blocks: the few blocks the stand-in world holds.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block(0.0f, 0, false);
    public static final Block STONE = new Block(1.5f, 0, false);
    public static final Block DIRT = new Block(0.5f, 0, false);
    public static final Block COAL_ORE = new Block(3.0f, 1, false);
    public static final Block CHEST = new Block(2.5f, 0, true);
}
