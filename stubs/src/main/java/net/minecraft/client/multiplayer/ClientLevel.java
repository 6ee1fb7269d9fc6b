// Stand-in for Minecraft's ClientLevel: the client side, which records the level events it plays.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public final List<LocalPlayer> players = new ArrayList<>();
    // Each played level event as {type, x, y, z, data}.
    public final List<int[]> levelEvents = new ArrayList<>();

    public ClientLevel(Map<BlockPos, BlockState> blocks) {
        super(blocks, true);
    }

    @Override
    public List<LocalPlayer> players() { return players; }

    public void levelEvent(int type, BlockPos pos, int data) {
        levelEvents.add(new int[] {type, pos.getX(), pos.getY(), pos.getZ(), data});
    }
}
