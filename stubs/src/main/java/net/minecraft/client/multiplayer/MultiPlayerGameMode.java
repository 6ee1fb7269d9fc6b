// Stand-in for Minecraft's MultiPlayerGameMode: block breaking progress on the client.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class MultiPlayerGameMode {
    private final Minecraft mc;
    private BlockPos destroyPos;
    private float progress;
    private boolean destroying;

    public MultiPlayerGameMode(Minecraft mc) {
        this.mc = mc;
    }

    public boolean isDestroying() { return destroying; }

    // Each tick adds speed / hardness / 30; at 1 the server breaks the block.
    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        if (!destroying || !pos.equals(destroyPos)) {
            destroying = true;
            destroyPos = pos;
            progress = 0;
        }
        BlockState state = mc.level.getBlockState(pos);
        if (state.isAir()) {
            destroying = false;
            return false;
        }
        float hardness = state.getDestroySpeed(mc.level, pos);
        progress += hardness <= 0 ? 1 : mc.player.getDestroySpeed(state, pos) / hardness / 30;
        if (progress >= 1) {
            destroying = false;
            mc.serverPlayer.gameMode.destroyBlock(pos);
        }
        return true;
    }

    public void stopDestroyBlock() {
        destroying = false;
        progress = 0;
    }
}
