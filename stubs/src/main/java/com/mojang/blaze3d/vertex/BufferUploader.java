// Stand-in for Mojang's BufferUploader: keeps the last mesh drawn instead of drawing it.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static MeshData lastDrawn;

    public static void drawWithShader(MeshData mesh) { lastDrawn = mesh; }
}
