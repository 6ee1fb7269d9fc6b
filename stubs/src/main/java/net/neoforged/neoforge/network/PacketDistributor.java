// Stand-in for NeoForge's PacketDistributor: sends a payload through its codec to the other side's handler.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        deliver(payload, Minecraft.getInstance().serverPlayer);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // The player argument is ignored; delivery always goes to the one local client player.
        deliver(payload, Minecraft.getInstance().player);
    }

    @SuppressWarnings("unchecked")
    private static void deliver(CustomPacketPayload payload, Player receiver) {
        PayloadRegistrar.Entry entry = PayloadRegistrar.REGISTERED.get(payload.type());
        if (entry == null) throw new IllegalStateException("Unregistered payload " + payload.type());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) entry.codec();
        // The codec round trip runs at once on the caller's thread, with no real connection.
        codec.encode(buf, payload);
        CustomPacketPayload decoded = codec.decode(buf);
        ((IPayloadHandler<CustomPacketPayload>) entry.handler()).handle(decoded, new IPayloadContext() {
            public Player player() { return receiver; }
            public void reply(CustomPacketPayload reply) {
                deliver(reply, receiver instanceof ServerPlayer ? Minecraft.getInstance().player : Minecraft.getInstance().serverPlayer);
            }
        });
    }
}
