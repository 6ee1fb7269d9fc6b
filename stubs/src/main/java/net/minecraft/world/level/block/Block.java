// Stand-in for Minecraft's Block: hardness, drops and the one state each block has here.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private static final List<BlockState> STATES = new ArrayList<>();

    final String id;
    final float hardness;
    final int xp;
    final boolean container;
    private final BlockState state;
    public Item item;

    public Block(String id, float hardness, int xp, boolean container) {
        this.id = id;
        this.hardness = hardness;
        this.xp = xp;
        this.container = container;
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

    @Override
    public String toString() { return "Block{minecraft:" + id + "}"; }
}
