/*
 * Turns one block break or right-click by a player with an active chain state into the same action
 * over a set of positions, and slows mining to match. The server-side break and right-click
 * handlers pick the set, cancel the vanilla event and hand the set to executeChain. While
 * executeChain replays each action, thread-local flags make onEntityJoinLevel capture nearby item
 * and experience entities and make the other handlers ignore the nested events. The gathered drops
 * are then respawned together at the start position.
 */
package com.vt.vt.chain;

import com.vt.vt.client.ClientInputHandler;
import com.vt.vt.client.ClientVisuals;
import com.vt.vt.config.ConfigCommon;
import com.vt.vt.network.NetworkHandler;
import com.vt.vt.network.PacketSpawnParticles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "vt")
public class ChainEvents {

    /**
     * True only while executeChain runs; the break and right-click handlers return early so
     * simulated actions never start nested chains, and onEntityJoinLevel captures drops only then.
     */
    private static final ThreadLocal<Boolean> IS_SIMULATING = ThreadLocal.withInitial(() -> false);
    /**
     * Position being processed in executeChain; drops count only if they spawn within 4 blocks of
     * its center, and it is cleared before drops are respawned.
     */
    private static final ThreadLocal<BlockPos> CURRENT_TARGET_POS = ThreadLocal.withInitial(() -> null);

    /**
     * Filled by onEntityJoinLevel, emptied by flushCollectedDrops, and cleared at the start of
     * each chain so leftovers from an earlier run are never respawned.
     */
    private static final ThreadLocal<List<ItemStack>> COLLECTED_ITEMS = ThreadLocal.withInitial(ArrayList::new);
    private static final ThreadLocal<Integer> COLLECTED_XP = ThreadLocal.withInitial(() -> 0);

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (event.getEntity() == null) return;
        Player player = event.getEntity();
        Level level = player.level();
        BlockPos startPos = event.getPosition().orElse(null);
        if (startPos == null) return;

        Set<BlockPos> connectedBlocks = Collections.emptySet();

        // The client reads the blocks its visuals already computed, so the predicted slowdown
        // matches the server's without a fresh selection.
        if (level.isClientSide()) {
            if (ClientInputHandler.isActive && ClientInputHandler.currentMode.isMine()) {
                connectedBlocks = ClientVisuals.cachedBlocks;
            }
        } else {
            NetworkHandler.PlayerChainState state = NetworkHandler.SERVER_STATES.get(player.getUUID());
            if (state != null && state.isActive() && state.mode().isMine()) {
                // A cached shape is reused only when it was computed for this exact start
                // position; otherwise the set is selected again under the server's block limit.
                if (state.cachedTarget() != null && state.cachedTarget().equals(startPos) && state.cachedShape() != null) {
                    connectedBlocks = state.cachedShape();
                } else {
                    int serverMax = ConfigCommon.MAX_CHAIN_BLOCKS.get();
                    int maxCount = ChainSelector.getEffectiveMaxCount(player, state.mode(), state.clientMaxCount(), serverMax, state.preventToolBreak());
                    connectedBlocks = ChainSelector.selectBlocks(
                            level, player, startPos, null, state.mode(), maxCount,
                            state.dx(), state.dy(), state.dz()
                    );
                }
            }
        }

        // Slows mining by the hardest block of the chain and the number of extra blocks
        if (!connectedBlocks.isEmpty()) {
            // The slowest block in the chain sets the pace; blocks with hardness 0 or less add
            // nothing here.
            float maxHardness = 0.0f;
            for (BlockPos p : connectedBlocks) {
                float h = level.getBlockState(p).getDestroySpeed(level, p);
                if (h > maxHardness) maxHardness = h;
            }

            // When every block breaks instantly the speed is left unchanged.
            if (maxHardness > 0.0f) {
                float baseMult = ConfigCommon.BASE_TIME_MULTIPLIER.get().floatValue();
                float perBlockMult = ConfigCommon.PER_BLOCK_TIME_MULTIPLIER.get().floatValue();
                int extraBlocks = Math.max(0, connectedBlocks.size() - 1);

                // For example, with max hardness 3, multipliers 1 and 0.5, and 5 blocks (4 extra),
                // the target is 3 + 3*0.5*4 = 9; a clicked block of hardness 1.5 then mines at
                // 1.5/9, about 0.17 of its normal speed.
                float targetHardness = maxHardness * baseMult + (maxHardness * perBlockMult * extraBlocks);
                float currentHardness = event.getState().getDestroySpeed(level, startPos);

                event.setNewSpeed(event.getNewSpeed() * (currentHardness / targetHardness));
            }
        }
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!IS_SIMULATING.get()) return;

        BlockPos currentPos = CURRENT_TARGET_POS.get();
        if (currentPos == null) return;

        // 16 is the squared distance, so the radius is 4 blocks from the target's center.
        if (event.getEntity().position().distanceToSqr(Vec3.atCenterOf(currentPos)) > 16.0D) return;

        if (event.getEntity() instanceof ItemEntity itemEntity) {
            event.setCanceled(true);
            // Only a copy of the stack is kept, because the cancelled entity never enters the
            // world.
            COLLECTED_ITEMS.get().add(itemEntity.getItem().copy());
        } else if (event.getEntity() instanceof ExperienceOrb xpOrb) {
            event.setCanceled(true);
            COLLECTED_XP.set(COLLECTED_XP.get() + xpOrb.getValue());
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Events raised by the chain's own destroyBlock calls are skipped here, which stops a
        // chain from recursing into itself.
        if (event.getLevel().isClientSide() || IS_SIMULATING.get()) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        NetworkHandler.PlayerChainState state = NetworkHandler.SERVER_STATES.get(player.getUUID());
        // Breaking while a place mode is active falls through to vanilla handling.
        if (state == null || !state.isActive() || state.mode().isPlace()) return;

        // The vanilla break is cancelled; the start block is broken only if the selected set
        // contains it.
        event.setCanceled(true);

        BlockPos startPos = event.getPos();
        Set<BlockPos> connectedBlocks;
        if (state.cachedTarget() != null && state.cachedTarget().equals(startPos) && state.cachedShape() != null) {
            connectedBlocks = state.cachedShape();
        } else {
            int serverMax = ConfigCommon.MAX_CHAIN_BLOCKS.get();
            int maxCount = ChainSelector.getEffectiveMaxCount(player, state.mode(), state.clientMaxCount(), serverMax, state.preventToolBreak());
            connectedBlocks = ChainSelector.selectBlocks(
                    (Level) event.getLevel(), player, startPos, null, state.mode(), maxCount,
                    state.dx(), state.dy(), state.dz()
            );
        }

        // A null hit tells executeChain to break each block with destroyBlock rather than use the
        // held item.
        executeChain((Level) event.getLevel(), player, startPos, null, InteractionHand.MAIN_HAND, connectedBlocks, state.mode(), state.preventToolBreak());
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide() || IS_SIMULATING.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        NetworkHandler.PlayerChainState state = NetworkHandler.SERVER_STATES.get(player.getUUID());
        if (state == null || !state.isActive()) return;

        Level level = event.getLevel();
        BlockHitResult hitResult = event.getHitVec();
        BlockPos startPos = hitResult.getBlockPos();
        Direction clickedFace = hitResult.getDirection();
        InteractionHand hand = event.getHand();

        BlockState blockState = level.getBlockState(startPos);
        // Blocks with a menu or a block entity keep their normal right-click, so the chain never
        // replaces opening them.
        if (blockState.getMenuProvider(level, startPos) != null || blockState.hasBlockEntity()) return;

        event.setCanceled(true);
        // Reporting success keeps the cancelled click from falling through to other interaction
        // handling.
        event.setCancellationResult(InteractionResult.SUCCESS);

        Set<BlockPos> connectedBlocks;
        if (state.cachedTarget() != null && state.cachedTarget().equals(startPos) && state.cachedShape() != null) {
            connectedBlocks = state.cachedShape();
        } else {
            int serverMax = ConfigCommon.MAX_CHAIN_BLOCKS.get();
            int maxCount = ChainSelector.getEffectiveMaxCount(player, state.mode(), state.clientMaxCount(), serverMax, state.preventToolBreak());
            connectedBlocks = ChainSelector.selectBlocks(
                    level, player, startPos, clickedFace, state.mode(), maxCount,
                    state.dx(), state.dy(), state.dz()
            );
        }

        executeChain(level, player, startPos, hitResult, hand, connectedBlocks, state.mode(), state.preventToolBreak());
    }

    /**
     * Runs the chain with the simulation flags set. It stops early when the tool reaches its limit
     * or, in place mode, the hand is empty. The finally block charges hunger, sends particles and
     * respawns drops even if an action throws.
     */
    private static void executeChain(Level level, ServerPlayer player, BlockPos startPos, BlockHitResult originalHit, InteractionHand hand, Set<BlockPos> connectedBlocks, ChainMode mode, boolean preventToolBreak) {
        IS_SIMULATING.set(true);
        COLLECTED_ITEMS.get().clear();
        COLLECTED_XP.set(0);

        // Without a hit, placing uses the block center and the top face.
        Vec3 relativeOffset = new Vec3(0.5, 0.5, 0.5);
        Direction face = Direction.UP;
        boolean isInside = false;
        if (originalHit != null) {
            // The hit point is kept relative to its block corner so each simulated placement aims
            // at the same spot on its own target.
            relativeOffset = originalHit.getLocation().subtract(Vec3.atLowerCornerOf(originalHit.getBlockPos()));
            face = originalHit.getDirection();
            isInside = originalHit.isInside();
        }

        List<BlockPos> brokenBlocks = new ArrayList<>();
        int stateId = 0;
        int reached = 0;

        try {
            for (BlockPos targetPos : connectedBlocks) {
                ItemStack currentStack = player.getItemInHand(hand);
                // The held stack is read again each step because earlier actions may have damaged
                // or used it up.
                if ((mode.isMine() && isToolBroken(currentStack, preventToolBreak)) || (mode.isPlace() && currentStack.isEmpty())) break;
                // Counts only positions actually attempted, so hunger reflects the chain's real
                // length.
                reached++;

                CURRENT_TARGET_POS.set(targetPos);

                if (mode.isPlace()) {
                    Vec3 simLocation = Vec3.atLowerCornerOf(targetPos).add(relativeOffset);
                    BlockHitResult simulatedHit = new BlockHitResult(simLocation, face, targetPos, isInside);
                    player.gameMode.useItemOn(player, level, currentStack, hand, simulatedHit);

                } else {
                    if (originalHit == null) {
                        BlockState targetState = level.getBlockState(targetPos);
                        // The first block's state id stands for the whole chain in the particle
                        // packet.
                        if (stateId == 0) stateId = Block.getId(targetState);
                        // The start block is left out of the particle list.
                        if (!targetPos.equals(startPos)) brokenBlocks.add(targetPos);

                        player.gameMode.destroyBlock(targetPos);
                    } else {
                        // A mining mode started by right-click uses the item on the center of the
                        // clicked face of each target instead of breaking it.
                        Vec3 surfaceHitVec = Vec3.atCenterOf(targetPos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
                        BlockHitResult simulatedHit = new BlockHitResult(surfaceHitVec, face, targetPos, false);
                        player.gameMode.useItemOn(player, level, currentStack, hand, simulatedHit);
                    }
                }
            }
        } finally {
            CURRENT_TARGET_POS.set(null);

            // Extra hunger applies only for blocks the chain reached beyond the first, and never in
            // creative.
            if (mode.isMine() && reached > 1 && !player.isCreative()) {
                // For example, 10 reached blocks give 9 extra, so exhaustion is 0.005*9 = 0.045
                // times the configured multiplier.
                int extraBlocks = reached - 1;
                float exhaustMult = ConfigCommon.EXHAUSTION_MULTIPLIER.get().floatValue();
                player.causeFoodExhaustion(0.005f * extraBlocks * exhaustMult);
            }

            if (!brokenBlocks.isEmpty() && level instanceof ServerLevel sl) {
                PacketSpawnParticles packet = new PacketSpawnParticles(brokenBlocks, stateId);
                for (ServerPlayer sp : sl.players()) {
                    // 4096 is 64 squared, so only players within 64 blocks of the start receive
                    // the particles.
                    if (sp.distanceToSqr(startPos.getX(), startPos.getY(), startPos.getZ()) < 4096.0D) {
                        PacketDistributor.sendToPlayer(sp, packet);
                    }
                }
            }

            if (level instanceof ServerLevel serverLevel) {
                // The target position is already null here, so the respawned entities pass through
                // onEntityJoinLevel instead of being captured again.
                flushCollectedDrops(serverLevel, startPos);
            }

            // Cleared last so every step of the finally block still runs with chain events
            // suppressed.
            IS_SIMULATING.set(false);
        }
    }

    /**
     * With preventToolBreak the limit stops one point early: a tool with max damage 250 counts as
     * spent at damage 249, otherwise at 250. Items that cannot be damaged never count as broken.
     */
    private static boolean isToolBroken(ItemStack stack, boolean preventToolBreak) {
        if (!stack.isDamageableItem()) return false;
        int limit = preventToolBreak ? 1 : 0;
        return stack.getDamageValue() >= stack.getMaxDamage() - limit;
    }

    /**
     * Spawns every captured stack as a separate entity at the start block's center with the
     * default pickup delay, then resets both buffers.
     */
    private static void flushCollectedDrops(ServerLevel level, BlockPos spawnPos) {
        List<ItemStack> rawItems = COLLECTED_ITEMS.get();
        int totalXp = COLLECTED_XP.get();
        Vec3 dropPos = Vec3.atCenterOf(spawnPos);

        if (!rawItems.isEmpty()) {
            for (ItemStack stack : rawItems) {
                ItemEntity itemEntity = new ItemEntity(level, dropPos.x, dropPos.y, dropPos.z, stack);
                itemEntity.setDefaultPickUpDelay();
                level.addFreshEntity(itemEntity);
            }
            rawItems.clear();
        }

        if (totalXp > 0) {
            // All captured experience is awarded at once at the same center point.
            ExperienceOrb.award(level, dropPos, totalXp);
            COLLECTED_XP.set(0);
        }
    }
}
