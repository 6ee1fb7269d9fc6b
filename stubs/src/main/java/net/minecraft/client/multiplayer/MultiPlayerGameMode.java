// Stand-in for Minecraft's MultiPlayerGameMode: the client's side of breaking and using, reported to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
    private final Minecraft mc;
    private BlockPos destroyPos;
    private float progress;
    private boolean destroying;

    public MultiPlayerGameMode(Minecraft mc) {
        this.mc = mc;
    }

    public boolean isDestroying() { return destroying; }

    // Each tick adds the block's destroy progress; at 1 the client reports the finished dig to the server.
    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        if (!destroying || !pos.equals(destroyPos)) {
            destroying = true;
            destroyPos = pos;
            progress = 0;
            mc.serverPlayer.gameMode.handleBlockBreakAction(pos, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, face, 320, 0);
        }
        BlockState state = mc.level.getBlockState(pos);
        if (state.isAir()) {
            destroying = false;
            return false;
        }
        progress += state.getDestroyProgress(mc.player, mc.level, pos);
        // An instant block also gets a STOP report here right after START; Minecraft sends only
        // START for it and waits 5 ticks before the next dig.
        if (progress >= 1) {
            destroying = false;
            mc.serverPlayer.gameMode.handleBlockBreakAction(pos, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, face, 320, 0);
        }
        return true;
    }

    // The client's own result decides whether the other hand is tried; the server then does the use.
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit));
        InteractionResult result = event.isCanceled() ? event.getCancellationResult()
                : ServerPlayerGameMode.placeTarget(mc.level, player.getItemInHand(hand), hit) != null ? InteractionResult.SUCCESS : InteractionResult.PASS;
        mc.serverPlayer.gameMode.useItemOn(mc.serverPlayer, mc.serverPlayer.serverLevel(), mc.serverPlayer.getItemInHand(hand), hand, hit);
        return result;
    }

    /**
     * The server is not told here; Minecraft sends an abort for a dig in progress.
     */
    public void stopDestroyBlock() {
        destroying = false;
        progress = 0;
    }
}
