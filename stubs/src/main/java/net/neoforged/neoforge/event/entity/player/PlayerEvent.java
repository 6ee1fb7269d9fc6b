// Stand-in for NeoForge's PlayerEvent and its BreakSpeed.
package net.neoforged.neoforge.event.entity.player;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerEvent extends Event {
    private final Player player;

    protected PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() { return player; }

    public static class BreakSpeed extends PlayerEvent implements ICancellableEvent {
        private final BlockState state;
        private final BlockPos pos;
        private float newSpeed;

        /**
         * No original speed is kept, unlike NeoForge's getOriginalSpeed.
         */
        public BreakSpeed(Player player, BlockState state, float speed, BlockPos pos) {
            super(player);
            this.state = state;
            this.newSpeed = speed;
            this.pos = pos;
        }

        public BlockState getState() { return state; }
        public float getNewSpeed() { return newSpeed; }
        public void setNewSpeed(float speed) { newSpeed = speed; }
        public Optional<BlockPos> getPosition() { return Optional.ofNullable(pos); }
    }
}
