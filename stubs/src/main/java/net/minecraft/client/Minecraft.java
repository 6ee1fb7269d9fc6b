// Stand-in for Minecraft's client: the tick loop (use, break, ClientTickEvent), screens and resources.
package net.minecraft.client;

import java.nio.file.Path;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public MultiPlayerGameMode gameMode;
    // Stand-in: the integrated server's player.
    public ServerPlayer serverPlayer;
    public final Font font = new Font();
    public final Options options;
    public final MouseHandler mouseHandler = new MouseHandler();
    private final Window window = new Window();
    private final PackRepository packRepository;
    private final ResourceManager resourceManager;
    private int rightClickDelay;

    public Minecraft(Path gameDir, ResourceManager resourceManager) {
        instance = this;
        options = new Options(gameDir);
        packRepository = new PackRepository(gameDir.resolve("resourcepacks"));
        this.resourceManager = resourceManager;
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public PackRepository getResourcePackRepository() { return packRepository; }

    /**
     * Runs the task at once; Minecraft queues a task given from another thread.
     */
    public void execute(Runnable task) { task.run(); }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void tick() {
        if (rightClickDelay > 0) --rightClickDelay;
        if (screen == null && player != null) {
            if (options.keyUse.isDown() && rightClickDelay == 0 && hitResult instanceof BlockHitResult hit) startUseItem(hit);
            if (options.keyAttack.isDown() && hitResult instanceof BlockHitResult hit) gameMode.continueDestroyBlock(hit.getBlockPos(), hit.getDirection());
            else gameMode.stopDestroyBlock();
        }
        level.gameTime++;
        // Only Post is posted here; NeoForge's client also posts ClientTickEvent.Pre as each tick
        // starts.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void startUseItem(BlockHitResult hit) {
        rightClickDelay = 4;
        // Only block use is tried here; Minecraft also tries the held item's own use when no block
        // use takes the action.
        for (InteractionHand hand : InteractionHand.values()) {
            if (gameMode.useItemOn(player, hand, hit).consumesAction()) return;
        }
    }
}
