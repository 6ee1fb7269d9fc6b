// Stand-in for Minecraft's ComponentContents.
package net.minecraft.network.chat;

public interface ComponentContents {
    // Stand-in: the text these contents show.
    String text();
}
