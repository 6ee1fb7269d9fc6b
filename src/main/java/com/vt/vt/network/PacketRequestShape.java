/*
 * Carries a client's shape request: the target block, the clicked face index, and three signed
 * byte offsets that the server passes to its block selection and caches.
 */
package com.vt.vt.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PacketRequestShape(BlockPos pos, int faceIdx, byte dx, byte dy, byte dz) implements CustomPacketPayload {
    public static final Type<PacketRequestShape> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("vt", "request_shape"));
    /**
     * Encoder and decoder must keep the same order: position, int face index, then dx, dy, dz. The
     * face index is a full int so -1 survives the trip; its range is checked by the receiver.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketRequestShape> STREAM_CODEC = StreamCodec.of((buf, p) -> {
        buf.writeBlockPos(p.pos());
        buf.writeInt(p.faceIdx());
        buf.writeByte(p.dx());
        buf.writeByte(p.dy());
        buf.writeByte(p.dz());
    }, buf -> new PacketRequestShape(
        buf.readBlockPos(),
        buf.readInt(),
        buf.readByte(),
        buf.readByte(),
        buf.readByte()
    ));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
