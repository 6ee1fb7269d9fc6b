package com.vt.vt.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs at the start of every client tick.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

    @Shadow
    private int rightClickDelay;

    @Unique
    private int vt$rightClickHoldTicks = 0;

    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        Minecraft mc = (Minecraft) (Object) this;

        // The count restarts whenever there is no player or a screen is open, so closing a screen
        // with the key held begins a fresh wait.
        if (mc.player == null || mc.screen != null) {
            vt$rightClickHoldTicks = 0;
            return;
        }

        // Tracks how long the use key (right click) is held to place blocks
        if (mc.options.keyUse.isDown()) {
            // Counts ticks while use is held. The fourth consecutive tick is the first one past
            // the threshold.
            vt$rightClickHoldTicks++;

            // Waits more than 3 ticks to tell a plain click from a held key
            if (vt$rightClickHoldTicks > 3) {
                // The delay is reset to 1 on every qualifying tick, keeping it from rising back up
                // while the key is held.
                if (vt$shouldFastPlace(mc)) {
                    // Shortens rightClickDelay so the next placement happens at once
                    rightClickDelay = 1;
                }
            }
        } else {
            // Once the key is released, the count starts over
            vt$rightClickHoldTicks = 0;
        }
    }

    /**
     * True only if no item is in use, either hand holds a block item, and the crosshair hits a
     * block.
     */
    @Unique
    private boolean vt$shouldFastPlace(Minecraft mc) {
        // No speed-up while an item is in use
        if (mc.player.isUsingItem()) return false;

        ItemStack mainHand = mc.player.getMainHandItem();
        ItemStack offHand = mc.player.getOffhandItem();

        // Whether either hand holds a block item
        boolean isHoldingBlock = mainHand.getItem() instanceof BlockItem || offHand.getItem() instanceof BlockItem;
        if (!isHoldingBlock) return false;

        // Fast placing only while the crosshair is on a block in the world
        return mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK;
    }
}
