// Stand-in for Minecraft's ServerPlayerGameMode: the server's check of a dig, breaking and using items on blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private int gameTicks;
    private BlockPos destroyPos;
    private int destroyProgressStart;

    ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public void tick() { gameTicks++; }

    // The client reports a dig's start and end; at the end the server's own progress over the
    // dig's ticks must reach 0.7, else the break is refused.
    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight, int sequence) {
        // Unlike Minecraft, a start only records the dig: creative players and one-tick breaks are
        // not broken at once, and build height, face and sequence are ignored.
        if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) {
            destroyPos = pos;
            destroyProgressStart = gameTicks;
        } else if (pos.equals(destroyPos)) {
            BlockState state = player.serverLevel().getBlockState(pos);
            float progress = state.getDestroyProgress(player, player.serverLevel(), pos) * (gameTicks - destroyProgressStart + 1);
            if (progress >= 0.7f) destroyBlock(pos);
        }
    }

    /**
     * Drops one of the block's item instead of rolling a loot table.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        if (!player.isCreative()) {
            Vec3 c = Vec3.atCenterOf(pos);
            if (state.getBlock().asItem() != null) {
                level.addFreshEntity(new ItemEntity(level, c.x, c.y, c.z, new ItemStack(state.getBlock().asItem(), 1)));
            }
            ExperienceOrb.award(level, c, state.getBlock().getExpDrop());
            ItemStack tool = player.getMainHandItem();
            if (tool.isDamageableItem()) {
                tool.setDamageValue(tool.getDamageValue() + 1);
                if (tool.getDamageValue() >= tool.getMaxDamage()) tool.shrink(1);
            }
        }
        player.causeFoodExhaustion(0.005f);
        return true;
    }

    /**
     * Unlike Minecraft, the clicked block is never used first, so a chest opens no menu; a block
     * item is simply placed.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit));
        if (event.isCanceled()) return event.getCancellationResult();
        BlockPos target = placeTarget(level, stack, hit);
        if (target == null) return InteractionResult.PASS;
        level.setBlock(target, ((BlockItem) stack.getItem()).getBlock().defaultBlockState(), 3);
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    // Stand-in: where a block item goes, the hit block or its neighbour on the hit face, or null.
    public static BlockPos placeTarget(Level level, ItemStack stack, BlockHitResult hit) {
        if (!(stack.getItem() instanceof BlockItem)) return null;
        BlockPos target = hit.getBlockPos();
        if (!level.getBlockState(target).canBeReplaced()) target = target.relative(hit.getDirection());
        return level.getBlockState(target).canBeReplaced() ? target : null;
    }
}
