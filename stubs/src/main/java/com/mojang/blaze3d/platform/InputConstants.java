// Stand-in for Mojang's InputConstants: key types and the keys held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    static final Set<Integer> DOWN = new HashSet<>();

    /**
     * Window ignored; the game asks GLFW.
     */
    public static boolean isKeyDown(long window, int key) { return DOWN.contains(key); }

    // Stand-in: the host presses and releases keys here.
    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key);
        else DOWN.remove(key);
    }

    public enum Type { KEYSYM, MOUSE }

    public record Key(Type type, int getValue) {}
}
