// Stand-in for Minecraft's GameRenderer: the shader getters.
package net.minecraft.client.renderer;

public class GameRenderer {
    /**
     * Returns null here; Minecraft's returns the loaded position-colour shader.
     */
    public static ShaderInstance getPositionColorShader() { return null; }
}
