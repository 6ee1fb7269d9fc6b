/*
 * Carries the server's computed block selection back to the client as a length-prefixed list of
 * positions.
 */
package com.vt.vt.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PacketSyncShape(List<BlockPos> blocks) implements CustomPacketPayload {
    public static final Type<PacketSyncShape> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("vt", "sync_shape"));
    /**
     * Writes the list size as an int, then each position in list order; the decoder rebuilds the
     * list in that same order.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketSyncShape> STREAM_CODEC = StreamCodec.of((buf, p) -> {
        buf.writeInt(p.blocks().size());
        for (BlockPos pos : p.blocks()) buf.writeBlockPos(pos);
    }, buf -> {
        // The count read here must match the encoder's prefix, or the following positions would be
        // misread.
        int size = buf.readInt();
        List<BlockPos> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(buf.readBlockPos());
        return new PacketSyncShape(list);
    });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
