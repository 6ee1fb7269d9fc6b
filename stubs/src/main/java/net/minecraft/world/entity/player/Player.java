// Stand-in for Minecraft's Player: both sides' players share one body (hands, look, creative flag, exhaustion).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public abstract class Player extends Entity {
    public static class Body {
        public final UUID uuid = UUID.randomUUID();
        public final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
        public Vec3 position = new Vec3(0.5, 64, 0.5);
        public Vec3 look = new Vec3(0, 0, 1);
        public boolean creative;
        public boolean usingItem;
        public float exhaustion;
    }

    public final Body body;

    protected Player(Level level, Body body) {
        super(level, null);
        this.body = body;
    }

    @Override public Vec3 position() { return body.position; }
    @Override public void setPos(double x, double y, double z) { body.position = new Vec3(x, y, z); }
    public UUID getUUID() { return body.uuid; }
    public Vec3 getLookAngle() { return body.look; }

    /**
     * Fixed standing eye height; Minecraft's changes with pose such as sneaking.
     */
    public Vec3 getEyePosition() { return body.position.add(0, 1.62, 0); }

    public ItemStack getItemInHand(InteractionHand hand) {
        ItemStack stack = body.hands[hand.ordinal()];
        return stack.isEmpty() ? ItemStack.EMPTY : stack;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { body.hands[hand.ordinal()] = stack; }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
    public boolean isCreative() { return body.creative; }
    public boolean isUsingItem() { return body.usingItem; }
    public void causeFoodExhaustion(float amount) { body.exhaustion += amount; }

    // The held tool's speed on this block, passed through BreakSpeed.
    public float getDestroySpeed(BlockState state, BlockPos pos) {
        // Only stone and coal ore count as pickaxe blocks, and enchantments, effects, water and
        // being off the ground don't change the speed as they do in Minecraft.
        boolean pickable = state.getBlock() == Blocks.STONE || state.getBlock() == Blocks.COAL_ORE;
        float speed = pickable && getMainHandItem().getItem() == Items.DIAMOND_PICKAXE ? 8.0f : 1.0f;
        return NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(this, state, speed, pos)).getNewSpeed();
    }
}
