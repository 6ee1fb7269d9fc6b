/*
 * Each client tick turns two key mappings and several config flags into shared static state:
 * whether chaining is on, placing versus mining category, shape index and the resulting ChainMode.
 * Whenever that state or the synced config values change, it sends a PacketSyncState. While active
 * and aiming at a block, it sends a PacketRequestShape whenever target, face, grid direction or
 * held items change, or every 5 ticks when not digging. When inactive or not aiming at a block, it
 * clears the preview through ClientVisuals.receiveSyncShape, which also reads isActive and
 * currentMode each frame. Mouse scroll cycles the shape index while active and swallows the scroll
 * event.
 */
package com.vt.vt.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.vt.vt.chain.ChainMode;
import com.vt.vt.config.ConfigClient;
import com.vt.vt.network.PacketRequestShape;
import com.vt.vt.network.PacketSyncState;
import com.vt.vt.util.LookUtil;

import java.util.Collections;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "vt", value = Dist.CLIENT)
public class ClientInputHandler {

    public static final KeyMapping KEY_1 = new KeyMapping("key.vt.key1", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_GRAVE_ACCENT, "key.categories.vt");

    public static final KeyMapping KEY_2 = new KeyMapping("key.vt.key2", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.vt");
    /**
     * Read by ClientVisuals every frame to decide whether to draw the HUD label and outline.
     */
    public static boolean isActive = false;
    public static ChainMode currentMode = ChainMode.MINE_FREE;
    /**
     * Shape slot 0..4; slot 4 exists only for placing, so every path that leaves the placing
     * category resets it to 0.
     */
    public static int shapeIndex = 0;
    public static boolean isPlaceCategory = true;
    private static boolean categoryInitialized = false;

    /**
     * Key states from the previous tick, used to detect the tick a key goes down.
     */
    private static boolean wasK1Down = false;
    private static boolean wasK2Down = false;

    /**
     * Last config values sent to the server; onMouseScroll also resends these.
     */
    private static boolean lastPreventToolBreak = false;
    private static int lastClientMaxCount = -1;

    // Cache to track when to send updates to the server
    private static BlockPos lastTargetPos = null;
    /**
     * Face ordinal of the last requested hit, -1 when none has been sent yet.
     */
    private static int lastFaceIdx = -1;
    private static byte lastDx = 0, lastDy = 0, lastDz = 0;
    /**
     * Copies of the held stacks at the last request, compared by item, count and damage.
     */
    private static ItemStack lastMainItem = ItemStack.EMPTY;
    private static ItemStack lastOffItem = ItemStack.EMPTY;
    private static long lastUpdateTick = 0;

    /**
     * Maps a shape slot to a mode; placing has five slots (0..4) and mining four (0..3), and any
     * other index falls back to the slot 0 mode, so slot 4 under mining would silently become
     * MINE_FREE.
     */
    public static ChainMode getMode(int idx, boolean place) {
        if (place) {
            return switch (idx) {
                case 0 -> ChainMode.PLACE_FILL;
                case 1 -> ChainMode.PLACE_SURFACE;
                case 2 -> ChainMode.PLACE_3X3;
                case 3 -> ChainMode.PLACE_LINE;
                case 4 -> ChainMode.PLACE_PLANE;
                default -> ChainMode.PLACE_FILL;
            };
        } else {
            return switch (idx) {
                case 0 -> ChainMode.MINE_FREE;
                case 1 -> ChainMode.MINE_DOWN;
                case 2 -> ChainMode.MINE_3X3;
                case 3 -> ChainMode.MINE_LINE;
                default -> ChainMode.MINE_FREE;
            };
        }
    }

    @EventBusSubscriber(modid = "vt", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void registerBindings(RegisterKeyMappingsEvent event) {
            event.register(KEY_1);
            event.register(KEY_2);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // No input handling while a screen is open, and the previous key states are not updated
        // during that time either.
        if (mc.player == null || mc.screen != null) return;

        // Initialize the category once from the config
        if (!categoryInitialized) {
            // With REVERSE_KEYS set, the session starts in the mining category instead of placing.
            isPlaceCategory = !ConfigClient.REVERSE_KEYS.get();
            if (!isPlaceCategory && shapeIndex == 4) shapeIndex = 0;
            currentMode = getMode(shapeIndex, isPlaceCategory);
            categoryInitialized = true;
        }

        boolean k1 = KEY_1.isDown();
        boolean k2 = KEY_2.isDown();
        boolean reverse = ConfigClient.REVERSE_KEYS.get();

        // Rising edges of the keybindings
        boolean k1Pressed = k1 && !wasK1Down;
        boolean k2Pressed = k2 && !wasK2Down;

        boolean changed = false;
        boolean isSingleKeyMode = ConfigClient.SINGLE_KEY_MODE.get();
        boolean activateHold = ConfigClient.HOLD_TO_ACTIVATE.get();
        boolean categoryHold = ConfigClient.HOLD_TO_TOGGLE_CATEGORY.get();

        if (isSingleKeyMode) {
            // --- Single Key Mode (k1 activates, k2 selects the category) ---
            if (categoryHold) {
                // Category follows whether k2 is held
                boolean targetPlace = reverse ? k2 : !k2;
                if (isPlaceCategory != targetPlace) {
                    isPlaceCategory = targetPlace;
                    if (!isPlaceCategory && shapeIndex == 4) {
                        shapeIndex = 0;
                    }
                    changed = true;
                }
            } else {
                // Classic toggle for k2 category
                if (k2Pressed) {
                    isPlaceCategory = !isPlaceCategory;
                    if (!isPlaceCategory && shapeIndex == 4) {
                        shapeIndex = 0;
                    }
                    changed = true;
                }
            }

            if (activateHold) {
                // Hold k1 to activate
                if (isActive != k1) {
                    isActive = k1;
                    changed = true;
                }
            } else {
                // Classic toggle for k1 activation
                if (k1Pressed) {
                    isActive = !isActive;
                    changed = true;
                }
            }
        } else {
            // --- Multi Key Mode (separate mining/placing keys) ---
            if (activateHold) {
                // Active while either key is held
                boolean anyDown = k1 || k2;
                if (isActive != anyDown) {
                    isActive = anyDown;
                    changed = true;
                }

                // If both keys are held together, neither branch below matches and the current
                // category is kept.
                if (isActive) {
                    // If k1 is held, use placing mode
                    if (k1 && !k2) {
                        if (!isPlaceCategory) {
                            isPlaceCategory = true;
                            changed = true;
                        }
                    }
                    // If k2 is held, use mining mode
                    else if (k2 && !k1) {
                        if (isPlaceCategory) {
                            isPlaceCategory = false;
                            if (shapeIndex == 4) {
                                shapeIndex = 0;
                            }
                            changed = true;
                        }
                    }
                }
            } else {
                // Classic toggle for k1 and k2
                if (k1Pressed) {
                    // k1 turns chaining off only when it is already active in placing; from off or
                    // from mining it switches to placing and activates. Example: active in mining,
                    // press k1, and it stays active but now places.
                    if (isActive && isPlaceCategory) {
                        isActive = false;
                    } else {
                        isActive = true;
                        isPlaceCategory = true;
                    }
                    changed = true;
                }

                if (k2Pressed) {
                    // Mirror of k1 for the mining category, including the slot 4 reset.
                    if (isActive && !isPlaceCategory) {
                        isActive = false;
                    } else {
                        isActive = true;
                        isPlaceCategory = false;
                        if (shapeIndex == 4) {
                            shapeIndex = 0;
                        }
                    }
                    changed = true;
                }
            }
        }

        // Updated after the rising edges were computed, so a held key counts as a single press.
        wasK1Down = k1;
        wasK2Down = k2;

        // Fallback ensures planes can only exist under placing category
        if (!isPlaceCategory && shapeIndex == 4) shapeIndex = 0;

        // Recomputed every tick so any category or slot change made above reaches currentMode and
        // triggers a sync.
        ChainMode newMode = getMode(shapeIndex, isPlaceCategory);
        if (currentMode != newMode) {
            currentMode = newMode;
            changed = true;
        }

        boolean preventToolBreak = ConfigClient.PREVENT_TOOL_BREAK.get();
        int clientMaxCount = ConfigClient.MAX_CHAIN_BLOCKS.get();

        // lastClientMaxCount starts at -1, so the first tick always sends the config to the server.
        if (preventToolBreak != lastPreventToolBreak || clientMaxCount != lastClientMaxCount) {
            changed = true;
            lastPreventToolBreak = preventToolBreak;
            lastClientMaxCount = clientMaxCount;
        }

        // 1. SYNC STATUS & PREFERENCES
        if (changed) {
            // The mode travels as its enum ordinal, so client and server must share the same
            // ChainMode order.
            PacketDistributor.sendToServer(new PacketSyncState(isActive, currentMode.ordinal(), preventToolBreak, clientMaxCount));
        }

        // The lastTargetPos check sends the empty preview only once, and leaving it null makes the
        // first tick after reactivation always request a shape.
        if (!isActive) {
            if (lastTargetPos != null) {
                lastTargetPos = null;
                ClientVisuals.receiveSyncShape(Collections.emptyList());
            }
            return;
        }

        // 2. IDENTIFY TARGET
        HitResult hit = mc.hitResult;
        BlockPos targetPos = null;

        if (hit != null && hit.getType() == HitResult.Type.BLOCK) {
            targetPos = ((BlockHitResult) hit).getBlockPos();
        }

        if (targetPos == null) {
            if (lastTargetPos != null) {
                lastTargetPos = null;
                ClientVisuals.receiveSyncShape(Collections.emptyList());
            }
            return;
        }

        // 3. CALCULATE PATTERN PARAMETERS
        boolean isMining = mc.gameMode.isDestroying();
        int currentFaceIdx = -1;
        if (hit instanceof BlockHitResult bhr) {
            currentFaceIdx = bhr.getDirection().ordinal();
        }

        // Line modes need one of 26 directions, including diagonals; all other modes use the 6
        // axis directions.
        boolean needs26Dir = (currentMode == ChainMode.MINE_LINE || currentMode == ChainMode.PLACE_LINE);
        LookUtil.LookType lookType = needs26Dir ? LookUtil.LookType.DIR_26 : LookUtil.LookType.DIR_6;

        // Before calling getGridDirection, update lockDir and lookDir if needed
        if (!isMining) {
            boolean useBlockFace = ConfigClient.USE_BLOCK_FACE.get();
            if ((currentMode == ChainMode.MINE_DOWN || currentMode == ChainMode.PLACE_SURFACE) &&
                    ConfigClient.AXIS_MODES_USE_BLOCK_FACE.get()) {
                useBlockFace = true;
            }

            // The locked direction points into the block. Example: hitting the top face (UP) gives
            // lookDir (0, -1, 0).
            if (useBlockFace && hit instanceof BlockHitResult bhr) {
                Direction opposite = bhr.getDirection().getOpposite();
                LookUtil.lookDir = new Vec3(opposite.getStepX(), opposite.getStepY(), opposite.getStepZ());
                LookUtil.lockDir = true;
            } else {
                LookUtil.lookDir = null;
                LookUtil.lockDir = false;
            }
        } else {
            // While digging, lookDir is left as it was and only the lock flag is set.
            LookUtil.lockDir = true;
        }

        Vec3 gridDir = LookUtil.getGridDirection(mc.player, lookType);
        // The components are cast to bytes, so fractional parts are truncated toward zero.
        byte dx = (byte) gridDir.x, dy = (byte) gridDir.y, dz = (byte) gridDir.z;

        // Keep the direction locked only while mining
        LookUtil.lockDir = isMining;

        // An all-zero grid direction is replaced by the axis direction nearest the player's look
        // vector, so the request always carries a direction.
        if (dx == 0 && dy == 0 && dz == 0) {
            Direction fallback = LookUtil.toDirection(mc.player.getLookAngle());
            dx = (byte) fallback.getStepX();
            dy = (byte) fallback.getStepY();
            dz = (byte) fallback.getStepZ();
        }

        // 4. SEND PATTERN REQUEST
        long currentTick = mc.player.level().getGameTime();
        ItemStack currentMain = mc.player.getMainHandItem();
        ItemStack currentOff = mc.player.getOffhandItem();

        // ItemStack has no simple equality, so item, count and damage are compared by hand.
        boolean mainChanged = !ItemStack.isSameItem(currentMain, lastMainItem) ||
                currentMain.getCount() != lastMainItem.getCount() ||
                currentMain.getDamageValue() != lastMainItem.getDamageValue();

        boolean offChanged = !ItemStack.isSameItem(currentOff, lastOffItem) ||
                currentOff.getCount() != lastOffItem.getCount() ||
                currentOff.getDamageValue() != lastOffItem.getDamageValue();

        // Force an update every 5 ticks while not mining
        boolean forceUpdate = (currentTick - lastUpdateTick >= 5) && !isMining;

        // Example: the last request was at game time 100 and nothing changed; at 105 forceUpdate
        // becomes true unless a block is being dug, so the request repeats.
        if (forceUpdate ||
                !targetPos.equals(lastTargetPos) ||
                currentFaceIdx != lastFaceIdx ||
                dx != lastDx || dy != lastDy || dz != lastDz ||
                mainChanged ||
                offChanged ||
                changed) {
            lastTargetPos = targetPos.immutable();
            lastFaceIdx = currentFaceIdx;
            lastDx = dx;
            lastDy = dy;
            lastDz = dz;
            // The stacks are copied because the held stacks are the live inventory objects, and
            // in-place changes to them would otherwise also change the cached values.
            lastMainItem = currentMain.copy();
            lastOffItem = currentOff.copy();
            lastUpdateTick = currentTick;

            // The server receives only target, face and direction; mode and config come through
            // the separate sync packet.
            PacketDistributor.sendToServer(new PacketRequestShape(targetPos, currentFaceIdx, dx, dy, dz));
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        // Scrolling is only taken over while active; otherwise the normal scroll handling runs.
        if (!isActive) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        double delta = event.getScrollDeltaY();
        if (delta == 0) return;

        // Forward scroll adds 1, backward scroll adds 4 (i.e. subtracts 1 modulo 5)
        int step = (delta > 0) ? 1 : 4;
        shapeIndex = (shapeIndex + step) % 5;

        // Fallback ensures planes can only exist under placing category
        if (!isPlaceCategory && shapeIndex == 4) {
            shapeIndex = (shapeIndex + step) % 5;
        }

        currentMode = getMode(shapeIndex, isPlaceCategory);
        // Forgetting the last target makes the next tick request the new shape, even mid-dig.
        lastTargetPos = null;

        PacketDistributor.sendToServer(new PacketSyncState(isActive, currentMode.ordinal(), lastPreventToolBreak, lastClientMaxCount));

        // Canceling keeps the scroll from also changing the hotbar slot.
        event.setCanceled(true);
    }
}
