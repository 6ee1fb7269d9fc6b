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

        // Pratimo koliko dugo držimo taster za postavljanje blokova (Right Click)
        if (mc.options.keyUse.isDown()) {
            // Counts ticks while use is held. The fourth consecutive tick is the first one past
            // the threshold.
            vt$rightClickHoldTicks++;

            // Čekamo više od 3 ticka da bismo razlikovali običan klik od držanja tastera
            if (vt$rightClickHoldTicks > 3) {
                boolean isLookingAtBlock = vt$shouldFastPlace(mc);

                // The delay is reset to 1 on every qualifying tick, keeping it from rising back up
                // while the key is held.
                if (isLookingAtBlock) {
                    // Skraćujemo "rightClickDelay" kako bi se sledeće postavljanje desilo odmah
                    rightClickDelay = 1;
                }
            }
        } else {
            // Čim korisnik pusti taster, kompletan mehanizam se resetuje
            vt$rightClickHoldTicks = 0;
        }
    }

    /**
     * True only if no item is in use, either hand holds a block item, and the crosshair hits a
     * block.
     */
    @Unique
    private boolean vt$shouldFastPlace(Minecraft mc) {
        // Ne ubrzavamo dok je predmet u upotrebi
        if (mc.player.isUsingItem()) return false;

        ItemStack mainHand = mc.player.getMainHandItem();
        ItemStack offHand = mc.player.getOffhandItem();

        // Provera da li drži blok-item u nekoj ruci
        boolean isHoldingBlock = mainHand.getItem() instanceof BlockItem || offHand.getItem() instanceof BlockItem;
        if (!isHoldingBlock) return false;

        // Brzo postavljanje samo ako je kursor usmeren na blok u svetu
        return mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK;
    }
}
