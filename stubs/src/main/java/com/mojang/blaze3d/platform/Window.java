// Stand-in for Mojang's Window: 854x480 pixels at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed; the game computes these.
     */
    public double getGuiScale() { return 2; }
    public int getGuiScaledWidth() { return 427; }
    public int getGuiScaledHeight() { return 240; }
}
