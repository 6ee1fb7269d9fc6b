/*
 * Receives the block set of the current preview and precomputes which cube edges form its visible
 * outline. It draws those edges as camera-relative lines after translucent blocks, in blue for
 * placing and green for mining. It also draws the centered mode label on the HUD and spawns break
 * effects for positions it is handed. The active flag and mode come from ClientInputHandler's
 * static fields.
 */
package com.vt.vt.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.vt.vt.chain.ChainMode;
import com.vt.vt.config.ConfigClient;
import com.vt.vt.util.LookUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "vt", value = Dist.CLIENT)
public class ClientVisuals {

    /**
     * Insertion-ordered copy of the last shape received; empty until the first sync.
     */
    public static Set<BlockPos> cachedBlocks = Collections.emptySet();
    private static Set<Edge> cachedBoundaryEdges = Collections.emptySet();

    /**
     * One unit-long cube edge starting at integer corner (x, y, z) and running one block along
     * axis 0 = x, 1 = y, 2 = z.
     */
    private record Edge(int x, int y, int z, int axis) {}

    /**
     * Edges are computed once per received shape instead of every frame; duplicate positions in
     * the list collapse in the set.
     */
    public static void receiveSyncShape(List<BlockPos> blocks) {
        cachedBlocks = new LinkedHashSet<>(blocks);
        cachedBoundaryEdges = extractBoundaryEdges(cachedBlocks);
    }

    /**
     * Does nothing before a level is loaded or when break particles are disabled in config.
     */
    public static void receiveSpawnParticles(List<BlockPos> blocks, int stateId) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        // Only spawn particles if enabled in config
        if (!ConfigClient.SPAWN_BREAK_PARTICLES.get()) return;

        for (BlockPos pos : blocks) {
            // Level event 2001 plays the block break particles and sound
            // Pass the stateId as data so the particle knows which texture to use
            mc.level.levelEvent(2001, pos, stateId);
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        if (!ClientInputHandler.isActive) return;

        ChainMode currentMode = ClientInputHandler.currentMode;
        Component modeName = Component.translatable(currentMode.getTranslationKey());
        Component chainText = Component.translatable("vt.gui.mode", modeName);
        // Light blue for placing modes and green for mining modes, matching the outline colors
        // below.
        int chainColor = currentMode.isPlace() ? 0x66CCFF : 0x55FF55;

        int screenWidth = event.getGuiGraphics().guiWidth();
        int screenHeight = event.getGuiGraphics().guiHeight();

        // Screen height - 110 is roughly above the hotbar
        int y = screenHeight - 110;

        // Centers the label horizontally using its rendered pixel width.
        int x = (screenWidth - mc.font.width(chainText)) / 2;
        event.getGuiGraphics().drawString(mc.font, chainText, x, y, chainColor, true);
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        
        // Render if chain mode is active OR if we are locking a direction
        if (!ClientInputHandler.isActive && (!LookUtil.lockDir || LookUtil.lookDir == null)) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();

        Matrix4f matrix = poseStack.last().pose();
        Vec3 cam = event.getCamera().getPosition();

        // With depth testing and writing off, the outline shows through terrain; both are restored
        // below.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.lineWidth(3f);

        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder buffer = tesselator.begin(VertexFormat.Mode.DEBUG_LINES,
                DefaultVertexFormat.POSITION_COLOR);

        // Only render the pattern borders if chain mode is active
        if (ClientInputHandler.isActive && !cachedBoundaryEdges.isEmpty()) {
            for (Edge edge : cachedBoundaryEdges) {
                // Positions are made relative to the camera because the pose matrix is
                // camera-relative.
                float x1 = (float) (edge.x() - cam.x());
                float y1 = (float) (edge.y() - cam.y());
                float z1 = (float) (edge.z() - cam.z());

                // The end point is one block along the edge's axis. Example: Edge(2, 5, 7, 1) runs
                // from (2, 5, 7) to (2, 6, 7) in world space.
                float x2 = (float) (edge.x() + (edge.axis() == 0 ? 1 : 0) - cam.x());
                float y2 = (float) (edge.y() + (edge.axis() == 1 ? 1 : 0) - cam.y());
                float z2 = (float) (edge.z() + (edge.axis() == 2 ? 1 : 0) - cam.z());

                if (ClientInputHandler.currentMode.isPlace()) {
                    buffer.addVertex(matrix, x1, y1, z1).setColor(0, 150, 255, 255);
                    buffer.addVertex(matrix, x2, y2, z2).setColor(0, 150, 255, 255);
                } else {
                    buffer.addVertex(matrix, x1, y1, z1).setColor(0, 255, 0, 255);
                    buffer.addVertex(matrix, x2, y2, z2).setColor(0, 255, 0, 255);
                }
            }
        }

        MeshData meshData = buffer.build();
        // build returns null when no vertices were added, as when only the direction lock is on.
        if (meshData != null) {
            BufferUploader.drawWithShader(meshData);
        }

        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();

        poseStack.popPose();
    }

    /**
     * The set of candidate edges merges edges shared by neighboring blocks. Each merged edge is
     * then kept or dropped by looking at the four blocks around it. Example: for blocks (0,0,0)
     * and (1,0,0), the vertical edge at (1,0,0) lies flat inside their joined face and is dropped.
     */
    private static Set<Edge> extractBoundaryEdges(Set<BlockPos> blockSet) {
        Set<Edge> candidates = new HashSet<>();

        // Collect all 12 edges of every block in the set
        for (BlockPos pos : blockSet) {
            int x = pos.getX();
            int y = pos.getY();
            int z = pos.getZ();

            // X-axis edges (4 edges per block)
            candidates.add(new Edge(x, y,     z,     0));
            candidates.add(new Edge(x, y + 1, z,     0));
            candidates.add(new Edge(x, y,     z + 1, 0));
            candidates.add(new Edge(x, y + 1, z + 1, 0));

            // Y-axis edges (4 edges per block)
            candidates.add(new Edge(x,     y, z,     1));
            candidates.add(new Edge(x + 1, y, z,     1));
            candidates.add(new Edge(x,     y, z + 1, 1));
            candidates.add(new Edge(x + 1, y, z + 1, 1));

            // Z-axis edges (4 edges per block)
            candidates.add(new Edge(x,     y,     z, 2));
            candidates.add(new Edge(x + 1, y,     z, 2));
            candidates.add(new Edge(x,     y + 1, z, 2));
            candidates.add(new Edge(x + 1, y + 1, z, 2));
        }

        // Check each candidate edge against the blocks
        Set<Edge> boundaryEdges = new HashSet<>();
        for (Edge edge : candidates) {
            if (isBoundaryEdge(blockSet, edge)) {
                boundaryEdges.add(edge);
            }
        }

        return boundaryEdges;
    }

    /**
     * Checks the four cells sharing the edge, offset by -1 or 0 on the two other axes. With 1
     * filled cell the edge is a convex corner, with 3 a concave corner, and with 2 it is drawn
     * only when the cells are diagonal; 2 side-by-side cells form a flat face, and 0 or 4 leave no
     * outline.
     */
    private static boolean isBoundaryEdge(Set<BlockPos> set, Edge edge) {
        int x = edge.x();
        int y = edge.y();
        int z = edge.z();

        boolean in00, in01, in10, in11;
        if (edge.axis() == 0) { // X-axis
            in00 = set.contains(new BlockPos(x, y - 1, z - 1));
            in01 = set.contains(new BlockPos(x, y - 1, z));
            in10 = set.contains(new BlockPos(x, y, z - 1));
            in11 = set.contains(new BlockPos(x, y, z));
        } else if (edge.axis() == 1) { // Y-axis
            in00 = set.contains(new BlockPos(x - 1, y, z - 1));
            in01 = set.contains(new BlockPos(x - 1, y, z));
            in10 = set.contains(new BlockPos(x, y, z - 1));
            in11 = set.contains(new BlockPos(x, y, z));
        } else { // Z-axis
            in00 = set.contains(new BlockPos(x - 1, y - 1, z));
            in01 = set.contains(new BlockPos(x - 1, y, z));
            in10 = set.contains(new BlockPos(x, y - 1, z));
            in11 = set.contains(new BlockPos(x, y, z));
        }

        int count = (in00 ? 1 : 0) + (in01 ? 1 : 0) + (in10 ? 1 : 0) + (in11 ? 1 : 0);
        return count == 1 || count == 3 || (count == 2 && (in00 && in11 || in01 && in10));
    }
}
