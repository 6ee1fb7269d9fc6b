// Stand-in for Minecraft's TooltipComponent: an image a tooltip shows below its lines.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
