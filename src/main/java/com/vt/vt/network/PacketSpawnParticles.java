/*
 * Carries a list of block positions and an int state id from server to client, which hands both to
 * ClientVisuals to spawn particles.
 */
package com.vt.vt.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PacketSpawnParticles(List<BlockPos> blocks, int stateId) implements CustomPacketPayload {
    public static final Type<PacketSpawnParticles> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("vt", "spawn_particles"));
    public static final StreamCodec<FriendlyByteBuf, PacketSpawnParticles> STREAM_CODEC = StreamCodec.of((buf, p) -> {
        // Layout is an int count, that many positions, then the state id; the state id must be
        // written after the list because the decoder reads it only once the loop ends.
        buf.writeInt(p.blocks().size());
        for (BlockPos pos : p.blocks()) buf.writeBlockPos(pos);
        buf.writeInt(p.stateId());
    }, buf -> {
        // The count read first decides how many positions follow, so an empty list is just a zero
        // and no positions.
        int size = buf.readInt();
        List<BlockPos> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(buf.readBlockPos());
        return new PacketSpawnParticles(list, buf.readInt());
    });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
