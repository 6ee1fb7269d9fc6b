/*
 * Drives the client through Game by pressing and releasing the two chain keys, scrolling, ticking
 * and rendering frames. It then reads results from the server's per-player state in
 * NetworkHandler.SERVER_STATES, the preview in ClientVisuals.cachedBlocks, drawn HUD text and
 * blocks in Game.server. Each test starts with both keys released, a diamond pickaxe in the main
 * hand and the player at (0.5, 63, 0.5). Tests that change shapeIndex, config or blocks put them
 * back.
 */
package com.vt.vt;

import static com.vt.vt.ChainJobsTest.fill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.vt.vt.chain.ChainMode;
import com.vt.vt.client.ClientInputHandler;
import com.vt.vt.client.ClientVisuals;
import com.vt.vt.config.ConfigClient;
import com.vt.vt.network.NetworkHandler;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;

class ClientChainTest {
    /**
     * Key codes handed to Game.press and Game.release for the chain key and the category key.
     */
    static final int CHAIN = 96, SHIFT = 340;

    @BeforeAll
    static void start() throws Exception {
        Game.freshDir("client");
        Game.start();
    }

    @BeforeEach
    void reset() {
        keys(false, false);
        Game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE, 1));
        Game.player.setPos(0.5, 63, 0.5);
    }

    static void keys(boolean k1, boolean k2) {
        if (k1) Game.press(CHAIN); else Game.release(CHAIN);
        if (k2) Game.press(SHIFT); else Game.release(SHIFT);
        // One tick lets the input handler react and its state reach the server before a test reads
        // it.
        Game.tick(1);
    }

    static NetworkHandler.PlayerChainState server() {
        return NetworkHandler.SERVER_STATES.get(Game.serverPlayer.getUUID());
    }

    // The vein lies along +x from (3, 64, 0), its first ore facing the player.
    static BlockPos vein(int length) {
        // Ores fill x = 3 to 2 + length; for example, length 3 gives x 3, 4 and 5.
        fill(Blocks.COAL_ORE, 3, 64, 0, 2 + length, 64, 0);
        return new BlockPos(3, 64, 0);
    }

    @Test
    void holdingTheKeysActivatesAndPicksTheCategory() {
        keys(true, false);
        assertTrue(ClientInputHandler.isActive);
        // The chain key alone picks the placing category, starting at PLACE_FILL.
        assertEquals(ChainMode.PLACE_FILL, server().mode());
        assertTrue(server().isActive());
        keys(true, true);
        // Adding the category key switches to mining at MINE_FREE, and the client's limit of 64 is
        // synced with it.
        assertEquals(ChainMode.MINE_FREE, server().mode());
        assertEquals(64, server().clientMaxCount());
        keys(false, false);
        // Releasing both keys deactivates the chain on the server.
        assertFalse(server().isActive());
    }

    @Test
    void scrollCyclesShapesAndSkipsThePlaneWhileMining() {
        assertFalse(Game.scroll(1), "inactive: the hotbar gets the scroll");
        keys(true, true);
        // Four scrolls cycle through the mining shapes and return to MINE_FREE.
        for (ChainMode expected : List.of(ChainMode.MINE_DOWN, ChainMode.MINE_3X3, ChainMode.MINE_LINE, ChainMode.MINE_FREE)) {
            assertTrue(Game.scroll(1));
            assertEquals(expected, server().mode());
        }
        // A negative scroll steps back one shape.
        assertTrue(Game.scroll(-1));
        assertEquals(ChainMode.MINE_LINE, server().mode());
        keys(true, false);
        assertTrue(Game.scroll(1));
        // In placing, the next scroll from the same shape index reaches PLACE_PLANE, a shape the
        // mining cycle never visits.
        assertEquals(ChainMode.PLACE_PLANE, server().mode());
        assertTrue(Game.scroll(1));
        // shapeIndex is static and shared, so it is reset for the other tests.
        ClientInputHandler.shapeIndex = 0;
    }

    @Test
    void hudNamesTheModeInTheCategoryColour() {
        keys(true, true);
        GuiGraphics.Drawn line = Game.frame().drawn.get(0);
        assertEquals("Chain: Vein Mine", line.text());
        // The label sits at x = (427 - 96) / 2 = 165 and y = 130, in the mining colour.
        assertEquals(new GuiGraphics.Drawn("Chain: Vein Mine", (427 - 16 * 6) / 2, 240 - 110, 0x55FF55), line);
        keys(true, false);
        assertEquals(0x66CCFF, Game.frame().drawn.get(0).color());
        keys(false, false);
        // Nothing is drawn while the chain is off.
        assertTrue(Game.frame().drawn.isEmpty());
    }

    @Test
    void previewShowsTheShapeOutlineAndClearsWhenLookingAway() {
        BlockPos start = vein(3);
        Game.lookAt(start, Direction.WEST);
        keys(true, true);
        // The preview holds the three ores in selection order, start first.
        assertEquals(List.of(start, start.offset(1, 0, 0), start.offset(2, 0, 0)), List.copyOf(ClientVisuals.cachedBlocks));
        Game.frame();
        // A 1x1x3 bar has 12 edges along it and 8 at its ends.
        assertEquals(40, BufferUploader.lastDrawn.vertices().size());

        // While breaking, turning the head keeps the requested direction.
        Game.mc.options.keyAttack.setDown(true);
        Game.tick(1);
        // Looking straight up mid-break must not change the direction the server holds.
        Game.player.body.look = new Vec3(0, 1, 0);
        Game.tick(2);
        // The server's dy stays 0 even though the look now points up.
        assertEquals(0, server().dy());
        Game.mc.options.keyAttack.setDown(false);

        Game.lookAway();
        Game.tick(1);
        // Looking off the vein empties the preview, and looking back refills it.
        assertTrue(ClientVisuals.cachedBlocks.isEmpty());
        Game.lookAt(start, Direction.WEST);
        Game.tick(1);
        assertFalse(ClientVisuals.cachedBlocks.isEmpty());
        keys(false, false);
        assertTrue(ClientVisuals.cachedBlocks.isEmpty());
        BufferUploader.lastDrawn = null;
        Game.frame();
        // With the chain off, the frame draws no outline.
        assertNull(BufferUploader.lastDrawn);
        fill(Blocks.AIR, 3, 64, 0, 5, 64, 0);
    }

    @Test
    void aShapePickedByScrollingIsTheOneDug() {
        BlockPos start = vein(3);
        Game.lookAt(start, Direction.WEST);
        keys(true, true);
        // Two scrolls from MINE_FREE give MINE_DOWN, then MINE_3X3.
        Game.scroll(1);
        Game.scroll(1);
        Game.mc.options.keyAttack.setDown(true);
        Game.tick(1);
        // The square lies across the +x look, where only the start is ore, so the preview is the
        // start alone.
        assertEquals(List.of(start), List.copyOf(ClientVisuals.cachedBlocks));
        while (!Game.server.getBlockState(start).isAir()) Game.tick(1);
        Game.mc.options.keyAttack.setDown(false);
        assertEquals(ChainMode.MINE_3X3, server().mode());
        // Only the start broke; the next ore along the vein stays.
        assertFalse(Game.server.getBlockState(start.offset(1, 0, 0)).isAir());
        ClientInputHandler.shapeIndex = 0;
        fill(Blocks.AIR, 3, 64, 0, 5, 64, 0);
    }

    @Test
    void placingFromTheOffHandFillsEveryPreviewedCell() {
        // An empty main hand, then a pickaxe in it; the stone is in the off hand.
        for (int stone : new int[] {9, 20}) {
            // Each pass uses its own floor block, at x 90 and then at x 200.
            BlockPos floor = new BlockPos(stone * 10, 80, 20);
            Game.server.setBlock(floor, Blocks.DIRT.defaultBlockState(), 3);
            // Neither an empty hand nor a pickaxe holds a block item, so the placing hand is the
            // off hand.
            Game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, stone == 9 ? ItemStack.EMPTY : new ItemStack(Items.DIAMOND_PICKAXE, 1));
            Game.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.STONE, stone));
            Game.lookAt(floor, Direction.UP);
            keys(true, false);
            List<BlockPos> preview = List.copyOf(ClientVisuals.cachedBlocks);
            Game.mc.options.keyUse.setDown(true);
            Game.tick(3);
            Game.mc.options.keyUse.setDown(false);
            keys(false, false);
            // The preview held exactly as many cells as the off-hand stack, 9 and then 20, and
            // every one of them became stone.
            assertEquals(stone, preview.size());
            assertTrue(preview.stream().allMatch(p -> Game.server.getBlockState(p).getBlock() == Blocks.STONE));
        }
    }

    @Test
    void breakParticlesPlayOnTheClientOnlyWhenEnabled() {
        for (boolean enabled : new boolean[] {true, false}) {
            ConfigClient.SPAWN_BREAK_PARTICLES.set(enabled);
            BlockPos start = vein(3);
            Game.lookAt(start, Direction.WEST);
            keys(true, true);
            // Clearing first leaves only the events from this break.
            Game.client.levelEvents.clear();
            Game.serverPlayer.gameMode.destroyBlock(start);
            keys(false, false);
            int id = Block.getId(Blocks.COAL_ORE.defaultBlockState());
            List<List<Integer>> played = Game.client.levelEvents.stream().map(e -> List.of(e[0], e[1], e[2], e[3], e[4])).toList();
            // When enabled, the client records one event per extra ore, at x 4 and x 5 with the
            // ore state's id as data, and none for the start; when disabled, none at all.
            assertEquals(enabled ? List.of(List.of(2001, 4, 64, 0, id), List.of(2001, 5, 64, 0, id)) : List.of(), played);
        }
    }

    @Test
    void breakingAChainTakesLongerThanOneBlock() {
        int[] ticks = new int[2];
        for (int i = 0; i < 2; i++) {
            BlockPos start = vein(20);
            Game.lookAt(start, Direction.WEST);
            // The first pass breaks the start with the chain off; the second holds both keys, so
            // it mines the 20-ore vein.
            keys(i == 1, i == 1);
            Game.mc.options.keyAttack.setDown(true);
            while (!Game.server.getBlockState(start).isAir()) {
                Game.tick(1);
                ticks[i]++;
            }
            Game.mc.options.keyAttack.setDown(false);
            fill(Blocks.AIR, 3, 64, 0, 22, 64, 0);
        }
        // Speed 8 on hardness 3 is 12 ticks; twenty ores slow it to 8 x 3 / (3 + 3 x 0.0125 x 19).
        assertEquals(12, ticks[0]);
        assertEquals(14, ticks[1]);
    }

    @Test
    void keyModes() {
        // Single key, toggles.
        ConfigClient.HOLD_TO_ACTIVATE.set(false);
        ConfigClient.HOLD_TO_TOGGLE_CATEGORY.set(false);
        keys(true, false);
        keys(false, false);
        // A tap turns the chain on, and it stays on after release.
        assertTrue(server().isActive());
        keys(false, true);
        // Tapping the category key toggles to mining.
        assertEquals(ChainMode.MINE_FREE, server().mode());
        keys(false, false);
        keys(true, false);
        // A second tap of the chain key turns the chain off.
        assertFalse(server().isActive());

        // Reversed keys: the category key held means placing.
        ConfigClient.HOLD_TO_ACTIVATE.set(true);
        ConfigClient.HOLD_TO_TOGGLE_CATEGORY.set(true);
        ConfigClient.REVERSE_KEYS.set(true);
        keys(true, false);
        // With reversed keys, the chain key alone means mining.
        assertEquals(ChainMode.MINE_FREE, server().mode());
        keys(true, true);
        assertEquals(ChainMode.PLACE_FILL, server().mode());
        ConfigClient.REVERSE_KEYS.set(false);

        // Multi-key hold: each key holds its own category.
        ConfigClient.SINGLE_KEY_MODE.set(false);
        keys(true, false);
        assertEquals(ChainMode.PLACE_FILL, server().mode());
        keys(false, true);
        assertEquals(ChainMode.MINE_FREE, server().mode());
        keys(false, false);
        // With neither key held, nothing is active.
        assertFalse(server().isActive());

        // Multi-key toggle: a key turns its category on, again turns the chain off.
        ConfigClient.HOLD_TO_ACTIVATE.set(false);
        keys(false, true);
        keys(false, false);
        assertTrue(server().isActive());
        assertEquals(ChainMode.MINE_FREE, server().mode());
        keys(true, false);
        keys(false, false);
        // A tap of the other key switches category, and the same key tapped again turns the chain
        // off.
        assertEquals(ChainMode.PLACE_FILL, server().mode());
        keys(true, false);
        keys(false, false);
        assertFalse(server().isActive());
        ConfigClient.SINGLE_KEY_MODE.set(true);
        // Puts the key settings back as the other tests expect them.
        ConfigClient.HOLD_TO_ACTIVATE.set(true);
    }
}
