// Stand-in for NeoForge's loader and the integrated game: starts the mod once per JVM and gives runs their handles.
package standin;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class Game {
    public static Minecraft mc;
    public static ServerLevel server;
    public static ClientLevel client;
    public static ServerPlayer serverPlayer;
    public static LocalPlayer player;
    public static List<KeyMapping> keyMappings;

    private Game() {}

    // Points the game dir at an empty folder <standin.gameDir>/<name>, for a run that must start clean.
    public static Path freshDir(String name) throws IOException {
        Path dir = Path.of(System.getProperty("standin.gameDir", "run")).toAbsolutePath().resolve(name);
        if (Files.exists(dir)) {
            try (Stream<Path> walk = Files.walk(dir)) {
                walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        Files.createDirectories(dir.resolve("config"));
        System.setProperty("standin.gameDir", dir.toString());
        return dir;
    }

    public static synchronized void start() throws Exception {
        if (mc != null) return;
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        URL toml = loader.getResource("META-INF/neoforge.mods.toml");
        // Only the first modId line is read, so a toml listing several mods yields one.
        String modId = Files.readAllLines(Path.of(toml.toURI())).stream().filter(l -> l.trim().startsWith("modId"))
                .findFirst().orElseThrow().replaceAll(".*=\\s*\"(.*)\".*", "$1");
        Path root = Path.of(toml.toURI()).getParent().getParent();
        new ModList(modId, root);

        Path gameDir = FMLPaths.GAMEDIR.get();
        Files.createDirectories(gameDir);
        mc = new Minecraft(gameDir, new Resources());
        mc.getResourcePackRepository().reload();
        mc.getResourcePackRepository().setSelected(mc.options.resourcePacks);
        List<String> langs = mc.options.languageCode.equals("en_us") ? List.of("en_us") : List.of("en_us", mc.options.languageCode);
        Language.inject(ClientLanguage.loadFrom(mc.getResourceManager(), langs, false));

        // Mod discovery: the @Mod class and every @EventBusSubscriber under the mod's root.
        IEventBus modBus = BusBuilder.builder().build();
        List<Class<?>> subscribers = new ArrayList<>();
        Class<?> modClass = null;
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path file : walk.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                String bytes = new String(Files.readAllBytes(file), java.nio.charset.StandardCharsets.ISO_8859_1);
                if (bytes.contains("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
                boolean isMod = bytes.contains("Lnet/neoforged/fml/common/Mod;");
                if (!isMod && !bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) continue;
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                Class<?> cls = Class.forName(name, true, loader);
                Mod mod = cls.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) modClass = cls;
                EventBusSubscriber sub = cls.getAnnotation(EventBusSubscriber.class);
                if (sub != null && List.of(sub.value()).contains(Dist.CLIENT)) subscribers.add(cls);
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class under " + root);
        // Only an (IEventBus, ModContainer) constructor is found here; NeoForge also accepts other
        // sets, such as none or one with Dist.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(modId));
        for (Class<?> cls : subscribers) {
            (cls.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(cls);
        }
        keyMappings = modBus.post(new RegisterKeyMappingsEvent()).registered;
        modBus.post(new RegisterPayloadHandlersEvent());

        // One integrated game: both levels over one block map, both players over one body.
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        server = new ServerLevel(blocks);
        client = new ClientLevel(blocks);
        Player.Body body = new Player.Body();
        serverPlayer = new ServerPlayer(server, body);
        player = new LocalPlayer(client, body);
        server.players.add(serverPlayer);
        client.players.add(player);
        mc.serverPlayer = serverPlayer;
        mc.player = player;
        mc.level = client;
        mc.gameMode = new MultiPlayerGameMode(mc);
    }

    // Turns the player to the centre of a block face and puts the crosshair on it.
    public static void lookAt(BlockPos pos, Direction face) {
        Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        player.body.look = hit.subtract(player.getEyePosition()).normalize();
        mc.hitResult = new BlockHitResult(hit, face, pos, false);
    }

    public static void lookAway() { mc.hitResult = null; }

    // A tick of the integrated game: the server's, then the client's.
    public static void tick(int ticks) {
        // Both sides tick in turn on the caller's thread, unlike the game's separate server
        // thread.
        for (int i = 0; i < ticks; i++) {
            serverPlayer.gameMode.tick();
            mc.tick();
        }
    }

    // One frame: the level stage, the open screen, then the HUD; returns what was drawn.
    public static GuiGraphics frame() {
        GuiGraphics graphics = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), new Camera()));
        if (mc.screen != null && !NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(mc.screen)).isCanceled()) {
            // GUI scale is fixed at 2 here.
            mc.screen.render(graphics, (int) (mc.mouseHandler.xpos() / 2), (int) (mc.mouseHandler.ypos() / 2), 0);
        }
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        return graphics;
    }

    public static void press(int key) {
        InputConstants.setKeyDown(key, true);
        if (mc.screen != null) {
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(mc.screen, key)).isCanceled()) mc.screen.keyPressed(key, 0, 0);
            return;
        }
        KeyMapping.set(new InputConstants.Key(InputConstants.Type.KEYSYM, key), true);
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 1));
        // Escape pauses, E opens the inventory.
        if (mc.screen == null && key == 256) mc.setScreen(new PauseScreen(true));
        // E is fixed here, not read from the inventory key mapping as in the game.
        if (mc.screen == null && key == 69) mc.setScreen(new InventoryScreen(player));
    }

    public static void release(int key) {
        InputConstants.setKeyDown(key, false);
        KeyMapping.set(new InputConstants.Key(InputConstants.Type.KEYSYM, key), false);
        if (mc.screen == null) NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0));
    }

    public static void type(String text) {
        for (char c : text.toCharArray()) mc.screen.charTyped(c, 0);
    }

    // Moves the mouse to a point in GUI coordinates (window pixels are twice that).
    public static void mouse(double x, double y) { mc.mouseHandler.move(x * 2, y * 2); }

    public static void click() { mc.screen.mouseClicked(mc.mouseHandler.xpos() / 2, mc.mouseHandler.ypos() / 2, 0); }

    public static boolean scroll(double delta) {
        // Only the event is posted; an uncancelled scroll moves neither the hotbar nor a screen.
        return NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta)).isCanceled();
    }
}
