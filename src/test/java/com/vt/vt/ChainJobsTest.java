/*
 * Runs whole chain jobs through the server's own break and use calls. The helpers fill and count
 * inclusive cuboids in Game.server, put a fresh stack in the server player's main hand, send the
 * sync packet that sets the player's mode and limits, and build a hit on a block face. Each test
 * then checks blocks, drops, tool damage, stack size or exhaustion, each in its own x range so
 * that regions in the shared world never overlap.
 */
package com.vt.vt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vt.vt.chain.ChainMode;
import com.vt.vt.config.ConfigCommon;
import com.vt.vt.network.PacketRequestShape;
import com.vt.vt.network.PacketSyncState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

class ChainJobsTest {

    @BeforeAll
    static void start() throws Exception {
        Game.freshDir("chain");
        Game.start();
    }

    static void fill(Block block, int x1, int y1, int z1, int x2, int y2, int z2) {
        // Both corners are inclusive, so (10,60,0) to (14,62,2) covers 5 x 3 x 3 = 45 cells; flag
        // 3 updates neighbours and sends the change to clients.
        for (int x = x1; x <= x2; x++) for (int y = y1; y <= y2; y++) for (int z = z1; z <= z2; z++) {
            Game.server.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
        }
    }

    static int count(Block block, int x1, int y1, int z1, int x2, int y2, int z2) {
        int n = 0;
        for (int x = x1; x <= x2; x++) for (int y = y1; y <= y2; y++) for (int z = z1; z <= z2; z++) {
            if (Game.server.getBlockState(new BlockPos(x, y, z)).getBlock() == block) n++;
        }
        return n;
    }

    static ItemStack hold(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        Game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    static void chain(ChainMode mode, boolean preventToolBreak, int clientMax) {
        // Sends the same sync packet a client sends: the mode as its ordinal, the tool-break guard
        // and the client's limit.
        PacketDistributor.sendToServer(new PacketSyncState(true, mode.ordinal(), preventToolBreak, clientMax));
    }

    static BlockHitResult click(BlockPos pos, Direction face) {
        // The hit lies on the clicked face, at the block centre moved half a block along the face
        // normal; for example, (32,60,2) UP gives (32.5, 61.0, 2.5).
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        return new BlockHitResult(at, face, pos, false);
    }

    @Test
    void chainMiningBreaksTheVeinAndGathersDropsAtTheStart() {
        fill(Blocks.STONE, 10, 60, 0, 14, 62, 2);
        fill(Blocks.COAL_ORE, 10, 61, 1, 13, 61, 1);
        BlockPos start = new BlockPos(10, 61, 1);
        ItemStack pickaxe = hold(Items.DIAMOND_PICKAXE, 1);
        Game.serverPlayer.body.exhaustion = 0;
        // Clearing entities first leaves only the chain's drops and orbs to count.
        Game.server.entities.clear();
        chain(ChainMode.MINE_FREE, true, 64);

        assertFalse(Game.serverPlayer.gameMode.destroyBlock(start), "the vanilla break is cancelled");

        // The four ores at x 10 to 13 are gone, and the 45 - 4 = 41 stone around them is
        // untouched.
        assertEquals(0, count(Blocks.COAL_ORE, 10, 60, 0, 14, 62, 2));
        assertEquals(41, count(Blocks.STONE, 10, 60, 0, 14, 62, 2));
        // One durability is used per broken block, the start included.
        assertEquals(4, pickaxe.getDamageValue());
        int items = 0, xp = 0;
        for (var e : Game.server.entities) {
            // Every drop and orb is spawned exactly at the start block's centre.
            assertEquals(Vec3.atCenterOf(start).distanceToSqr(e.position()), 0.0);
            if (e instanceof ItemEntity item) items += item.getItem().getCount();
            if (e instanceof ExperienceOrb orb) xp += orb.getValue();
        }
        assertEquals(4, items);
        assertEquals(4, xp);
        // 0.005 per broken block plus the chain's 0.005 x 3 extra blocks.
        assertEquals(0.035f, Game.serverPlayer.body.exhaustion, 1e-6);
    }

    @Test
    void preventToolBreakStopsOneUseBeforeThePickaxeBreaks() {
        fill(Blocks.COAL_ORE, 20, 61, 1, 25, 61, 1);
        ItemStack pickaxe = hold(Items.DIAMOND_PICKAXE, 1);
        // Damage 1561 - 4 leaves four uses. The guard keeps one back, so getEffectiveMaxCount
        // allows 1561 - 1557 - 1 = 3.
        pickaxe.setDamageValue(1561 - 4);
        chain(ChainMode.MINE_LINE, true, 64);
        // Requests a line running +x from the start, which is the step the line selector takes.
        PacketDistributor.sendToServer(new PacketRequestShape(new BlockPos(20, 61, 1), Direction.WEST.ordinal(), (byte) 1, (byte) 0, (byte) 0));

        Game.serverPlayer.gameMode.destroyBlock(new BlockPos(20, 61, 1));

        assertEquals(3, 6 - count(Blocks.COAL_ORE, 20, 61, 1, 25, 61, 1));
        // Three uses bring the damage to 1560, one short of breaking.
        assertEquals(1560, pickaxe.getDamageValue());
        assertFalse(pickaxe.isEmpty());
    }

    @Test
    void chainPlacingPlacesUntilTheStackRunsOutAndChestsOpenNormally() {
        fill(Blocks.DIRT, 30, 60, 0, 34, 60, 4);
        ItemStack stone = hold(Items.STONE, 5);
        chain(ChainMode.PLACE_3X3, false, 64);

        // Nine cells lie above the 3x3 around (32,60,2), but the five-block stack caps the
        // selection at five.
        Game.serverPlayer.gameMode.useItemOn(Game.serverPlayer, Game.server, stone, InteractionHand.MAIN_HAND, click(new BlockPos(32, 60, 2), Direction.UP));

        assertEquals(5, count(Blocks.STONE, 30, 61, 0, 34, 61, 4));
        assertTrue(stone.isEmpty());

        fill(Blocks.CHEST, 40, 60, 0, 40, 60, 0);
        ItemStack more = hold(Items.STONE, 5);
        // The mode is still PLACE_3X3, yet this click on the chest is not chained: exactly one
        // stone lands around it, and the stack goes from 5 to 4.
        Game.serverPlayer.gameMode.useItemOn(Game.serverPlayer, Game.server, more, InteractionHand.MAIN_HAND, click(new BlockPos(40, 60, 0), Direction.UP));

        assertEquals(1, count(Blocks.STONE, 39, 61, -1, 41, 61, 1), "one vanilla placement on the chest");
        assertEquals(4, more.getCount());
    }

    @Test
    void chainUseInMiningModeUsesTheItemOnEachSelectedBlock() {
        fill(Blocks.STONE, 50, 60, 0, 50, 62, 2);
        ItemStack dirt = hold(Items.DIRT, 64);
        chain(ChainMode.MINE_3X3, false, 64);
        // Direction +x gives an east axis, so the 3x3 spans y and z in the plane x = 50, centred
        // on (50,61,1).
        PacketDistributor.sendToServer(new PacketRequestShape(new BlockPos(50, 61, 1), Direction.WEST.ordinal(), (byte) 1, (byte) 0, (byte) 0));

        Game.serverPlayer.gameMode.useItemOn(Game.serverPlayer, Game.server, dirt, InteractionHand.MAIN_HAND, click(new BlockPos(50, 61, 1), Direction.WEST));

        // Using dirt on each of the nine stones' west faces puts one dirt at x = 49 per block,
        // taking 9 from 64.
        assertEquals(9, count(Blocks.DIRT, 49, 60, 0, 49, 62, 2));
        assertEquals(55, dirt.getCount());
    }

    @Test
    void theServerRefusesADigFasterThanItsChainAllows() {
        fill(Blocks.COAL_ORE, 60, 64, 0, 64, 64, 0);
        hold(Items.DIAMOND_PICKAXE, 1);
        // Stands two blocks west of the row, facing its west side.
        Game.player.setPos(58.5, 63, 0.5);
        Game.lookAt(new BlockPos(60, 64, 0), Direction.WEST);
        Game.tick(1);
        // Only the server chains: at base 2 its speed is 8 x 3 / (3 x 2 + 3 x 0.0125 x 4), so
        // the client's unslowed 12-tick dig reaches 0.52 of the block there, short of 0.7.
        ConfigCommon.BASE_TIME_MULTIPLIER.set(2.0);
        chain(ChainMode.MINE_FREE, true, 64);
        Game.mc.options.keyAttack.setDown(true);
        Game.tick(13);
        Game.mc.options.keyAttack.setDown(false);
        // All five ores remain, so the server refused the dig.
        assertEquals(5, count(Blocks.COAL_ORE, 60, 64, 0, 64, 64, 0));
        // Puts the multiplier and position back for later tests.
        ConfigCommon.BASE_TIME_MULTIPLIER.set(1.0);
        Game.player.setPos(0.5, 64, 0.5);
    }
}
