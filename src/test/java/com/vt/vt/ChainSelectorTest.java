/*
 * Calls ChainSelector directly on blocks set in Game.server. It checks the positions, order and
 * counts that each mining and placing mode returns, then how getEffectiveMaxCount caps the limit
 * by stack, durability and creative mode. Config flags switched mid-test change diagonal flooding
 * and the solid-neighbour rule.
 */
package com.vt.vt;

import static com.vt.vt.ChainJobsTest.fill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vt.vt.chain.ChainMode;
import com.vt.vt.chain.ChainSelector;
import com.vt.vt.config.ConfigCommon;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

class ChainSelectorTest {

    @BeforeAll
    static void start() throws Exception {
        Game.freshDir("selector");
        Game.start();
    }

    static Set<BlockPos> select(BlockPos start, Direction face, ChainMode mode, int max, int dx, int dy, int dz) {
        return ChainSelector.selectBlocks(Game.server, Game.serverPlayer, start, face, mode, max, dx, dy, dz);
    }

    static BlockPos p(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    @Test
    void miningShapes() {
        // A vein with one ore touching only diagonally.
        fill(Blocks.STONE, 0, 0, 0, 4, 4, 4);
        fill(Blocks.COAL_ORE, 1, 2, 2, 3, 2, 2);
        fill(Blocks.COAL_ORE, 4, 3, 3, 4, 3, 3);
        ConfigCommon.DIAGONAL_DETECTION.set(false);
        // Face steps alone reach the three ores in a row in breadth-first order, because (4,3,3)
        // touches (3,2,2) only at a corner.
        assertEquals(List.of(p(1, 2, 2), p(2, 2, 2), p(3, 2, 2)), List.copyOf(select(p(1, 2, 2), null, ChainMode.MINE_FREE, 64, 1, 0, 0)));
        ConfigCommon.DIAGONAL_DETECTION.set(true);
        // With diagonals on, the 26-neighbour steps reach (4,3,3) as well.
        assertTrue(select(p(1, 2, 2), null, ChainMode.MINE_FREE, 64, 1, 0, 0).contains(p(4, 3, 3)));
        // A limit of 2 stops the flood after the start and one neighbour.
        assertEquals(2, select(p(1, 2, 2), null, ChainMode.MINE_FREE, 2, 1, 0, 0).size());

        // Lines run along d up to the first air.
        fill(Blocks.AIR, 2, 0, 0, 2, 0, 0);
        // Stepping down from (2,3,0), the run stops at (2,0,0), which was just made air.
        assertEquals(List.of(p(2, 3, 0), p(2, 2, 0), p(2, 1, 0)), List.copyOf(select(p(2, 3, 0), null, ChainMode.MINE_DOWN, 64, 0, -1, 0)));
        // Each step moves (1,-1,1), running along the cube's diagonal to (4,0,4).
        assertEquals(List.of(p(0, 4, 0), p(1, 3, 1), p(2, 2, 2), p(3, 1, 3), p(4, 0, 4)), List.copyOf(select(p(0, 4, 0), null, ChainMode.MINE_LINE, 64, 1, -1, 1)));

        // 3x3 across the look axis, start first, air skipped.
        Set<BlockPos> square = select(p(2, 1, 0), null, ChainMode.MINE_3X3, 64, 0, 0, 1);
        assertEquals(p(2, 1, 0), square.iterator().next());
        // Direction +z gives a south axis, so the square lies in z = 0 around (2,1,0); the air at
        // (2,0,0) leaves 8 of 9.
        assertEquals(8, square.size());
        assertTrue(square.stream().allMatch(b -> b.getZ() == 0));

        // A start that fails canMine yields an empty set.
        assertEquals(Set.of(), select(p(9, 9, 9), null, ChainMode.MINE_FREE, 64, 1, 0, 0));
    }

    @Test
    void placingShapes() {
        // A 3x3 dirt floor at y = 20 with a stone on one corner.
        fill(Blocks.DIRT, 20, 20, 20, 22, 20, 22);
        fill(Blocks.STONE, 20, 21, 20, 20, 21, 20);

        ConfigCommon.ALLOW_AIR_PLACE.set(false);
        Set<BlockPos> filled = select(p(21, 20, 21), Direction.UP, ChainMode.PLACE_FILL, 64, 0, -1, 0);
        assertEquals(p(21, 21, 21), filled.iterator().next());
        // Every cell above the floor but the stone's: the cells beyond have nothing to place against.
        assertEquals(8, filled.size());
        // PLACE_LINE walks against the given direction, so -x steps +x; (23,21,21) has no solid
        // neighbour and ends the line.
        assertEquals(List.of(p(21, 21, 21), p(22, 21, 21)), List.copyOf(select(p(21, 20, 21), Direction.UP, ChainMode.PLACE_LINE, 64, -1, 0, 0)));
        ConfigCommon.ALLOW_AIR_PLACE.set(true);
        // With air placing allowed, the horizontal flood is bounded only by the limit of 64.
        assertEquals(64, select(p(21, 20, 21), Direction.UP, ChainMode.PLACE_FILL, 64, 0, -1, 0).size());

        assertEquals(8, select(p(21, 20, 21), Direction.UP, ChainMode.PLACE_3X3, 64, 0, -1, 0).size());
        // sqrt(30) gives side 5 and radius 2, so 25 cells around (21,21,21), minus the stone,
        // leaves 24.
        assertEquals(24, select(p(21, 20, 21), Direction.UP, ChainMode.PLACE_PLANE, 30, 0, -1, 0).size());
        // A null face means UP; sqrt(24) is 4, which is even, so the side drops to 3 and 9 cells
        // are taken.
        assertEquals(9, select(p(21, 30, 21), null, ChainMode.PLACE_PLANE, 24, 0, -1, 0).size());

        Set<BlockPos> layer = select(p(21, 20, 21), Direction.UP, ChainMode.PLACE_SURFACE, 64, 0, -1, 0);
        // Surface mode walks the nine dirt cells and takes the cell above each; the dirt under the
        // stone fails, leaving 8.
        assertEquals(8, layer.size());
        assertTrue(layer.stream().allMatch(b -> b.getY() == 21));
    }

    @Test
    void effectiveLimit() {
        var player = Game.serverPlayer;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE, 10));
        // Ten stone in the main hand cap min(64, 100) at 10, and a server limit of 5 is lower
        // still.
        assertEquals(10, ChainSelector.getEffectiveMaxCount(player, ChainMode.PLACE_FILL, 64, 100, true));
        assertEquals(5, ChainSelector.getEffectiveMaxCount(player, ChainMode.PLACE_FILL, 64, 5, true));
        // Stone is not damageable, so while mining only the two limits count.
        assertEquals(64, ChainSelector.getEffectiveMaxCount(player, ChainMode.MINE_FREE, 64, 100, true));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.DIRT, 3));
        // The empty main hand holds no block item, so the 3 dirt in the off hand set the cap.
        assertEquals(3, ChainSelector.getEffectiveMaxCount(player, ChainMode.PLACE_3X3, 64, 100, true));

        ItemStack pickaxe = new ItemStack(Items.DIAMOND_PICKAXE, 1);
        pickaxe.setDamageValue(1551);
        player.setItemInHand(InteractionHand.MAIN_HAND, pickaxe);
        // Damage 1551 leaves 1561 - 1551 = 10 uses; the guard keeps one back, giving 9, or 10
        // without it.
        assertEquals(9, ChainSelector.getEffectiveMaxCount(player, ChainMode.MINE_FREE, 64, 100, true));
        assertEquals(10, ChainSelector.getEffectiveMaxCount(player, ChainMode.MINE_FREE, 64, 100, false));
        player.body.creative = true;
        // Creative skips the item caps, leaving min(64, 100).
        assertEquals(64, ChainSelector.getEffectiveMaxCount(player, ChainMode.MINE_FREE, 64, 100, true));
        player.body.creative = false;
    }
}
