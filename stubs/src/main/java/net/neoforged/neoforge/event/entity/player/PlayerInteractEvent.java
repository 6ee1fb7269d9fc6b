// Stand-in for NeoForge's PlayerInteractEvent and its RightClickBlock.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    public InteractionHand getHand() { return hand; }
    public Level getLevel() { return getEntity().level(); }

    /**
     * Lacks NeoForge's getPos, getFace and use-block or use-item settings; the block comes only
     * from getHitVec.
     */
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private final BlockHitResult hit;
        private InteractionResult result = InteractionResult.PASS;

        public RightClickBlock(Player player, InteractionHand hand, BlockHitResult hit) {
            super(player, hand);
            this.hit = hit;
        }

        public BlockHitResult getHitVec() { return hit; }
        public InteractionResult getCancellationResult() { return result; }
        public void setCancellationResult(InteractionResult result) { this.result = result; }
    }
}
