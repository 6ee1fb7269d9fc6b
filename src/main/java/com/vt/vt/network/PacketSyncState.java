/*
 * Carries the client's chain settings to the server: whether chaining is active, the mode as a raw
 * int, the tool-break flag and the client's requested maximum block count.
 */
package com.vt.vt.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PacketSyncState(boolean isActive, int mode, boolean preventToolBreak, int clientMaxCount) implements CustomPacketPayload {
    public static final Type<PacketSyncState> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("vt", "sync_state"));

    /**
     * Fields are written and read in the same fixed order: boolean, int, boolean, int. The mode
     * stays an unchecked int on the wire; the server handler wraps it into range with floorMod.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketSyncState> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeBoolean(packet.isActive());
                buf.writeInt(packet.mode());
                buf.writeBoolean(packet.preventToolBreak());
                buf.writeInt(packet.clientMaxCount());
            },
            buf -> new PacketSyncState(
                    buf.readBoolean(),
                    buf.readInt(),
                    buf.readBoolean(),
                    buf.readInt()
            )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
