// Stand-in for Minecraft's BlockItem: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(String id, Block block) {
        super(id, 0);
        this.block = block;
        block.item = this;
    }

    public Block getBlock() { return block; }

    @Override
    public String getDescriptionId() { return "block.minecraft." + id; }
}
