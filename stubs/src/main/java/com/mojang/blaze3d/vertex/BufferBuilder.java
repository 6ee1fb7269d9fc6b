// Stand-in for Mojang's BufferBuilder: collects transformed vertices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    private final List<float[]> vertices = new ArrayList<>();

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f v = pose.transformPosition(x, y, z, new Vector3f());
        // Colour defaults to white; the game rejects missing elements.
        vertices.add(new float[] {v.x, v.y, v.z, 255, 255, 255, 255});
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        float[] v = vertices.get(vertices.size() - 1);
        v[3] = r;
        v[4] = g;
        v[5] = b;
        v[6] = a;
        return this;
    }

    // Null when nothing was added, as in the game.
    public MeshData build() {
        return vertices.isEmpty() ? null : new MeshData(vertices);
    }
}
