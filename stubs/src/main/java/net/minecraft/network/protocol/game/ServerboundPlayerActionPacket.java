// Stand-in for Minecraft's ServerboundPlayerActionPacket: the dig actions the client reports.
package net.minecraft.network.protocol.game;

public class ServerboundPlayerActionPacket {
    /**
     * Minecraft also has abort, drop and swap actions.
     */
    public enum Action { START_DESTROY_BLOCK, STOP_DESTROY_BLOCK }
}
