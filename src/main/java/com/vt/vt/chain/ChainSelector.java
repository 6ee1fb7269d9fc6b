package com.vt.vt.chain;

import com.vt.vt.config.ConfigCommon;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Works out which blocks a chain touches. The same selection serves the server's chain and the
 * client's outline, so both always agree on the shape.
 */
public class ChainSelector {

    /**
     * The smaller of the client and server limits, further capped by what the held items allow:
     * the stack size while placing, the uses left before the tool stops while mining. Creative
     * players are capped only by the two limits.
     */
    public static int getEffectiveMaxCount(Player player, ChainMode mode, int clientMaxCount, int serverMax, boolean preventToolBreak) {
        // A zero or negative limit from either side gives an empty selection, since every walk
        // stops once the result reaches max.
        int max = Math.min(clientMaxCount, serverMax);
        if (player.isCreative()) return max;

        if (mode.isPlace()) {
            // The hand that places: the main hand when it holds a block item, else the off hand.
            ItemStack stack = player.getMainHandItem().getItem() instanceof BlockItem ? player.getMainHandItem() : player.getOffhandItem();
            // An empty stack counts 0, so nothing is placed.
            max = Math.min(max, stack.getCount());
        } else {
            ItemStack tool = player.getMainHandItem();
            if (tool.isDamageableItem()) {
                // Stops at the same point as ChainEvents.isToolBroken.
                int usesLeft = tool.getMaxDamage() - tool.getDamageValue() - (preventToolBreak ? 1 : 0);
                // Clamped so a tool already at its stopping point gives 0, not a negative cap.
                max = Math.min(max, Math.max(0, usesLeft));
            }
        }
        return max;
    }

    /**
     * Returns the positions in the order the chain works on them, at most maxCount. Mining modes
     * return blocks to break, start first; placing modes return the cells that receive a block.
     * (dx, dy, dz) is the grid direction the client computed from its look or the clicked face.
     */
    public static Set<BlockPos> selectBlocks(Level level, Player player, BlockPos start, Direction clickedFace, ChainMode mode, int maxCount, int dx, int dy, int dz) {
        // Insertion order is the work order callers rely on, and a position reached twice is kept
        // once.
        Set<BlockPos> result = new LinkedHashSet<>();

        // Snaps the direction to its dominant axis; it is the square's normal while mining and the
        // surface's facing while placing.
        Direction axis = Direction.getNearest(dx, dy, dz);

        if (mode.isMine()) {
            Predicate<BlockPos> mineable = pos -> canMine(level, pos);
            // A start that cannot be mined, such as air or an unbreakable block, selects nothing
            // in every mining mode.
            if (!mineable.test(start)) return result;
            Block block = level.getBlockState(start).getBlock();

            switch (mode) {
                case MINE_FREE -> {
                    List<int[]> steps = ConfigCommon.DIAGONAL_DETECTION.get() ? allAround() : faceSteps(null);
                    // Only the start's exact Block joins the vein; other states of that block
                    // still match.
                    flood(start, steps, pos -> level.getBlockState(pos).getBlock() == block && mineable.test(pos), UnaryOperator.identity(), maxCount, result);
                }
                // The client's direction is used as given, so MINE_DOWN goes downward only when dy
                // is negative.
                case MINE_DOWN, MINE_LINE -> line(start, dx, dy, dz, mineable, maxCount, result);
                // Every other mining mode is a 3x3 across the snapped axis, with the start at its
                // centre.
                default -> square(start, axis, 1, mineable, maxCount, result);
            }
            return result;
        }

        // With no clicked face, the shape builds upward from start.
        Direction face = clickedFace != null ? clickedFace : Direction.UP;
        // Placing works from the cell in front of the clicked face, not from the clicked block.
        BlockPos origin = start.relative(face);
        Predicate<BlockPos> placeable = pos -> canPlace(level, pos);

        switch (mode) {
            case PLACE_FILL -> flood(origin, faceSteps(face), placeable, UnaryOperator.identity(), maxCount, result);
            case PLACE_3X3 -> square(origin, face, 1, placeable, maxCount, result);
            case PLACE_PLANE -> {
                // Largest odd side n with n * n within the limit, e.g. 64 gives 7 (49 cells).
                int side = (int) Math.sqrt(maxCount);
                // An even root drops by one to stay odd: 30 gives 5 (25 cells), 24 gives 4 and
                // then 3.
                if (side % 2 == 0) side--;
                square(origin, face, side / 2, placeable, maxCount, result);
            }
            // Runs opposite to (dx, dy, dz).
            case PLACE_LINE -> line(origin, -dx, -dy, -dz, placeable, maxCount, result);
            default -> {
                // A layer over the exposed surface: walks the clicked block's kind across the
                // plane and takes each cell in front of it, on the side facing the player.
                Block block = level.getBlockState(start).getBlock();
                Direction out = axis.getOpposite();
                // The walk stays in the plane across the axis, and the mapping shifts each walked
                // block to the cell in front of it. So the visited blocks and the results differ.
                flood(start, faceSteps(axis),
                        pos -> level.getBlockState(pos).getBlock() == block && placeable.test(pos.relative(out)),
                        pos -> pos.relative(out), maxCount, result);
            }
        }
        return result;
    }

    private static boolean canMine(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // A negative destroy speed marks a block that cannot be broken, such as bedrock.
        return !state.isAir() && state.getDestroySpeed(level, pos) >= 0;
    }

    /**
     * A replaceable cell qualifies; unless air placing is allowed it also needs a solid neighbour
     * to place against.
     */
    private static boolean canPlace(Level level, BlockPos pos) {
        if (!level.getBlockState(pos).canBeReplaced()) return false;
        if (ConfigCommon.ALLOW_AIR_PLACE.get()) return true;
        for (Direction d : Direction.values()) {
            // Checks the world as it stands, so a cell that gains support only once earlier cells
            // of the chain are placed does not count.
            if (!level.getBlockState(pos.relative(d)).canBeReplaced()) return true;
        }
        return false;
    }

    /**
     * Breadth-first walk over the cells that pass the test; each visited cell is mapped to the
     * position put in the result.
     */
    private static void flood(BlockPos from, List<int[]> steps, Predicate<BlockPos> test, UnaryOperator<BlockPos> mapping, int maxCount, Set<BlockPos> result) {
        // A failing start adds nothing, even when its neighbours would pass.
        if (!test.test(from)) return;
        Set<BlockPos> visited = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        // Marked when queued, so each cell is tested once and queued at most once.
        visited.add(from);
        queue.add(from);
        // The cap is checked before each cell is taken, so the result never exceeds maxCount and
        // the cells fewest steps away win.
        while (!queue.isEmpty() && result.size() < maxCount) {
            BlockPos pos = queue.poll();
            result.add(mapping.apply(pos));
            for (int[] s : steps) {
                BlockPos next = pos.offset(s[0], s[1], s[2]);
                // A cell that fails stays visited and is not retested through another neighbour.
                if (visited.add(next) && test.test(next)) queue.add(next);
            }
        }
    }

    /**
     * from, from + d, from + 2d, ... until a cell fails the test.
     */
    private static void line(BlockPos from, int dx, int dy, int dz, Predicate<BlockPos> test, int maxCount, Set<BlockPos> result) {
        BlockPos pos = from;
        // Stops at the first failing cell. A failed add also stops it, so a zero step ends after
        // one cell.
        while (result.size() < maxCount && test.test(pos) && result.add(pos)) {
            pos = pos.offset(dx, dy, dz);
        }
    }

    /**
     * The square of the given radius around the centre in the plane perpendicular to normal,
     * centre first and then ring by ring outwards.
     */
    private static void square(BlockPos centre, Direction normal, int radius, Predicate<BlockPos> test, int maxCount, Set<BlockPos> result) {
        List<int[]> axes = planeAxes(normal);
        int[] u = axes.get(0), v = axes.get(1);
        // Going ring by ring keeps the nearer cells when maxCount cuts the square short.
        for (int ring = 0; ring <= radius; ring++) {
            for (int a = -ring; a <= ring; a++) {
                for (int b = -ring; b <= ring; b++) {
                    // Only the border of the current ring; inner cells were taken on earlier
                    // rings.
                    if (Math.max(Math.abs(a), Math.abs(b)) != ring || result.size() >= maxCount) continue;
                    BlockPos pos = centre.offset(a * u[0] + b * v[0], a * u[1] + b * v[1], a * u[2] + b * v[2]);
                    // A failing cell is skipped, not a stop, so the square keeps its holes.
                    if (test.test(pos)) result.add(pos);
                }
            }
        }
    }

    /**
     * The two unit axes spanning the plane perpendicular to normal.
     */
    private static List<int[]> planeAxes(Direction normal) {
        // A Direction has exactly one non-zero step, so exactly two axes are added, in x, y, z
        // order.
        List<int[]> axes = new ArrayList<>();
        if (normal.getStepX() == 0) axes.add(new int[] {1, 0, 0});
        if (normal.getStepY() == 0) axes.add(new int[] {0, 1, 0});
        if (normal.getStepZ() == 0) axes.add(new int[] {0, 0, 1});
        return axes;
    }

    /**
     * The face neighbours: all six, or with a normal only the four within its plane.
     */
    private static List<int[]> faceSteps(Direction normal) {
        List<int[]> steps = new ArrayList<>();
        for (Direction d : Direction.values()) {
            // A zero dot product means d lies in the plane perpendicular to normal.
            if (normal == null || (d.getStepX() * normal.getStepX() + d.getStepY() * normal.getStepY() + d.getStepZ() * normal.getStepZ()) == 0) {
                steps.add(new int[] {d.getStepX(), d.getStepY(), d.getStepZ()});
            }
        }
        return steps;
    }

    /**
     * All 26 cells of the surrounding 3x3x3 cube: faces, edges and corners.
     */
    private static List<int[]> allAround() {
        List<int[]> steps = new ArrayList<>();
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x != 0 || y != 0 || z != 0) steps.add(new int[] {x, y, z});
                }
            }
        }
        return steps;
    }
}
