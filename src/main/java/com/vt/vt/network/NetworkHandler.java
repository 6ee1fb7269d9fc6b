/*
 * Registers four custom payloads on the "vt" channel and handles them: the client sends chain
 * settings and shape requests, and the server answers with shape and particle data. The server
 * keeps one PlayerChainState per player UUID in SERVER_STATES. A sync-state packet updates the
 * player's settings and keeps any cached selection. A shape request reads those settings, computes
 * a block selection through ChainSelector, caches it and replies with a PacketSyncShape. A request
 * is ignored until a sync-state packet has made the player's state active. The two client-bound
 * handlers hand their data to ClientVisuals.
 */
package com.vt.vt.network;

import com.vt.vt.chain.ChainMode;
import com.vt.vt.chain.ChainSelector;
import com.vt.vt.client.ClientVisuals;
import com.vt.vt.config.ConfigCommon;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "vt", bus = EventBusSubscriber.Bus.MOD)
public class NetworkHandler {

    /**
     * The first four fields come from the client's PacketSyncState; cachedTarget, cachedShape and
     * the dx/dy/dz offsets hold the last shape request the server computed for that player.
     */
    public static record PlayerChainState(boolean isActive, ChainMode mode, boolean preventToolBreak, int clientMaxCount, BlockPos cachedTarget, Set<BlockPos> cachedShape, byte dx, byte dy, byte dz) {}

    /**
     * Keyed by player UUID; the handlers below read and replace entries only inside enqueueWork,
     * and each update puts a new immutable record rather than mutating one.
     */
    public static final Map<UUID, PlayerChainState> SERVER_STATES = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void register(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar("vt");

        registrar.playToServer(PacketSyncState.TYPE, PacketSyncState.STREAM_CODEC, NetworkHandler::handleSyncState);
        registrar.playToServer(PacketRequestShape.TYPE, PacketRequestShape.STREAM_CODEC, NetworkHandler::handleRequestShape);

        registrar.playToClient(PacketSyncShape.TYPE, PacketSyncShape.STREAM_CODEC, NetworkHandler::handleSyncShape);
        registrar.playToClient(PacketSpawnParticles.TYPE, PacketSpawnParticles.STREAM_CODEC, NetworkHandler::handleSpawnParticles);
    }

    private static void handleSyncState(PacketSyncState packet, IPayloadContext context) {
        // Work is queued onto the main thread so the map update and the player lookup happen there
        // rather than on the network thread.
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player instanceof ServerPlayer serverPlayer) {
                // floorMod wraps any int into a valid ordinal, so a bad mode cannot index out of
                // bounds; with three constants, -1 becomes 2 and 4 becomes 1.
                ChainMode mode = ChainMode.values()[Math.floorMod(packet.mode(), ChainMode.values().length)];
                
                // Keeps the cached fields of the previous state, if any
                PlayerChainState old = SERVER_STATES.get(serverPlayer.getUUID());
                // With no previous entry the cache starts empty: null target and shape, zero
                // offsets.
                BlockPos target = old != null ? old.cachedTarget() : null;
                Set<BlockPos> shape = old != null ? old.cachedShape() : null;
                byte dx = old != null ? old.dx() : 0;
                byte dy = old != null ? old.dy() : 0;
                byte dz = old != null ? old.dz() : 0;

                SERVER_STATES.put(serverPlayer.getUUID(), new PlayerChainState(packet.isActive(), mode, packet.preventToolBreak(), packet.clientMaxCount(), target, shape, dx, dy, dz));
            }
        });
    }

    private static void handleRequestShape(PacketRequestShape packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player instanceof ServerPlayer serverPlayer) {
                PlayerChainState state = SERVER_STATES.get(serverPlayer.getUUID());
                // Without an active state there are no settings to select with, so the request is
                // dropped and no reply is sent.
                if (state == null || !state.isActive()) return;

                int serverMax = ConfigCommon.MAX_CHAIN_BLOCKS.get();
                // The block limit is settled once here from the client's requested count, the
                // server config cap, the mode and the tool-break flag, then passed to the
                // selector.
                int effectiveMax = ChainSelector.getEffectiveMaxCount(serverPlayer, state.mode(), state.clientMaxCount(), serverMax, state.preventToolBreak());

                int faceIdx = packet.faceIdx();
                // -1 means no clicked face and becomes null; any other index outside Direction's
                // six values is rejected before it can throw on the array lookup.
                if (faceIdx < -1 || faceIdx >= Direction.values().length) return;
                Direction clickedFace = faceIdx == -1 ? null : Direction.values()[faceIdx];
                Set<BlockPos> shape = ChainSelector.selectBlocks(
                    serverPlayer.serverLevel(), serverPlayer, 
                    packet.pos(), clickedFace, 
                    state.mode(), effectiveMax, 
                    packet.dx(), packet.dy(), packet.dz()
                );

                // The settings are carried over unchanged, and the requested position, computed
                // shape and offsets become the new cache.
                SERVER_STATES.put(serverPlayer.getUUID(), new PlayerChainState(state.isActive(), state.mode(), state.preventToolBreak(), state.clientMaxCount(), packet.pos(), shape, packet.dx(), packet.dy(), packet.dz()));
                
                // Sends the selected shape back to the client
                context.reply(new PacketSyncShape(new ArrayList<>(shape)));
            }
        });
    }

    private static void handleSyncShape(PacketSyncShape packet, IPayloadContext context) {
        // Client-side handlers only forward packet data to ClientVisuals on the main thread.
        context.enqueueWork(() -> ClientVisuals.receiveSyncShape(packet.blocks()));
    }

    private static void handleSpawnParticles(PacketSpawnParticles packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientVisuals.receiveSpawnParticles(packet.blocks(), packet.stateId()));
    }
}
