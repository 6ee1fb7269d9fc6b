// Stand-in for Mojang's DefaultVertexFormat.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /**
     * Lists no elements here, unlike Minecraft's format of position and colour.
     */
    public static final VertexFormat POSITION_COLOR = new VertexFormat();
}
