// Stand-in for Mojang's RenderSystem: no GPU here, so state changes do nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    public static void disableDepthTest() {}
    public static void enableDepthTest() {}
    public static void depthMask(boolean mask) {}
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    /**
     * Supplier never called, unlike the game.
     */
    public static void setShader(Supplier<ShaderInstance> shader) {}
    public static void lineWidth(float width) {}
}
