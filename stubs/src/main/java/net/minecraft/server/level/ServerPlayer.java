// Stand-in for Minecraft's ServerPlayer: the server's player.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(ServerLevel level, Body body) {
        super(level, body);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level; }
}
