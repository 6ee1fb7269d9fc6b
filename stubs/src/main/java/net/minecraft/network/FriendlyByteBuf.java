// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with separate read and write positions.
package net.minecraft.network;

import java.nio.ByteBuffer;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private ByteBuffer out = ByteBuffer.allocate(64);
    private int readIndex;

    private ByteBuffer room(int n) {
        if (out.remaining() < n) {
            ByteBuffer bigger = ByteBuffer.allocate(out.capacity() * 2 + n);
            out.flip();
            bigger.put(out);
            out = bigger;
        }
        return out;
    }

    public FriendlyByteBuf writeInt(int v) { room(4).putInt(v); return this; }
    public FriendlyByteBuf writeByte(int v) { room(1).put((byte) v); return this; }
    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }

    // Three ints here, where the game packs them into one long.
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ());
    }

    public int readInt() {
        // Reading past what was written gives zeros from spare capacity; Netty's buffer throws
        // instead.
        int v = out.getInt(readIndex);
        readIndex += 4;
        return v;
    }

    public byte readByte() { return out.get(readIndex++); }
    public boolean readBoolean() { return readByte() != 0; }
    public BlockPos readBlockPos() { return new BlockPos(readInt(), readInt(), readInt()); }
}
