// Stand-in for Minecraft's MouseHandler: the pointer in window pixels.
package net.minecraft.client;

public class MouseHandler {
    private double xpos, ypos;

    public double xpos() { return xpos; }
    public double ypos() { return ypos; }

    // Stand-in: the host moves the pointer.
    public void move(double x, double y) {
        xpos = x;
        ypos = y;
    }
}
