// Stand-in for Minecraft's MenuProvider: marks blocks that open a menu.
package net.minecraft.world;

/**
 * Empty here; Minecraft's also names and creates the menu.
 */
public interface MenuProvider {
}
