// Stand-in for Minecraft's Block: hardness, drops and the one state each block has here.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private static final List<BlockState> STATES = new ArrayList<>();

    private final int xp;
    private final BlockState state;
    public Item item;

    public Block(float hardness, int xp, boolean container) {
        this.xp = xp;
        this.state = new BlockState(this, hardness, container);
        STATES.add(state);
    }

    public static int getId(BlockState state) {
        return STATES.indexOf(state);
    }

    public BlockState defaultBlockState() { return state; }

    public Item asItem() { return item; }

    // Experience dropped when broken.
    public int getExpDrop() { return xp; }
}
