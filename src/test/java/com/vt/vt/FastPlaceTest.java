/*
 * Measures how often holding use fires. start adds a listener that counts every main-hand,
 * server-side right-click on a block into the shared uses counter. holdUse zeroes that counter,
 * holds use for 20 ticks against a dirt block at y 60 and returns the count. The test runs stone
 * on the x 5 column first, counts what it placed there, and only then runs a pickaxe on a separate
 * column at x 8.
 */
package com.vt.vt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

class FastPlaceTest {
    private static int uses;

    @BeforeAll
    static void start() throws Exception {
        Game.freshDir("fastplace");
        Game.start();
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickBlock.class, e -> {
            // Only the main hand on the server counts, so one press is not counted again for the
            // off hand or on the client.
            if (e.getHand() == InteractionHand.MAIN_HAND && !e.getLevel().isClientSide()) uses++;
        });
    }

    // Holds use for 20 ticks, aiming each tick at the top of the newest block of a column.
    static int holdUse(Item item, int x) {
        Game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, 64));
        BlockPos top = new BlockPos(x, 60, 0);
        Game.server.setBlock(top, Blocks.DIRT.defaultBlockState(), 3);
        uses = 0;
        Game.mc.options.keyUse.setDown(true);
        for (int i = 0; i < 20; i++) {
            Game.lookAt(top, Direction.UP);
            Game.tick(1);
            while (!Game.server.getBlockState(top.relative(Direction.UP)).isAir()) top = top.relative(Direction.UP);
        }
        Game.mc.options.keyUse.setDown(false);
        Game.tick(1);
        return uses;
    }

    @Test
    void holdingUseWithABlockPlacesEveryTickPastTheWait() {
        int blockUses = holdUse(Items.STONE, 5);
        int placed = 0;
        while (!Game.server.getBlockState(new BlockPos(5, 61 + placed, 0)).isAir()) placed++;
        int toolUses = holdUse(Items.DIAMOND_PICKAXE, 8);

        // Ticks 1 and 4 to 20 with a block; every fourth tick otherwise.
        assertEquals(18, placed);
        assertEquals(18, blockUses);
        // Every fourth tick from tick 1 is ticks 1, 5, 9, 13 and 17, five uses; with stone, tick 1
        // plus ticks 4 to 20 gives 1 + 17 = 18.
        assertEquals(5, toolUses);
    }
}
