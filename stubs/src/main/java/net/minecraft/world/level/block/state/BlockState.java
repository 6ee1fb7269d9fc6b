// Stand-in for Minecraft's BlockState: one state per block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;
    private final float hardness;
    private final boolean container;

    public BlockState(Block block, float hardness, boolean container) {
        this.block = block;
        this.hardness = hardness;
        this.container = container;
    }

    public Block getBlock() { return block; }

    public boolean isAir() { return block == Blocks.AIR; }

    /**
     * Only air here; Minecraft also lets plants, fluids and snow layers be replaced.
     */
    public boolean canBeReplaced() { return isAir(); }

    public float getDestroySpeed(Level level, BlockPos pos) { return hardness; }

    // One tick's share of the dig for this player: speed / hardness / 30, all at once when soft.
    public float getDestroyProgress(Player player, Level level, BlockPos pos) {
        // Always divides by 30; Minecraft uses 100 without the right tool.
        return hardness <= 0 ? 1 : player.getDestroySpeed(this, pos) / hardness / 30;
    }

    public boolean hasBlockEntity() { return container; }

    public MenuProvider getMenuProvider(Level level, BlockPos pos) {
        return container ? new MenuProvider() {} : null;
    }
}
