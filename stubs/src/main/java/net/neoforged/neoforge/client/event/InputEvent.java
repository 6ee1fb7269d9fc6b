// Stand-in for NeoForge's InputEvent: keys and mouse scrolling.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    /**
     * Key lacks scan code and modifiers; scrolling lacks the mouse position, unlike NeoForge.
     */
    public static class Key extends InputEvent {
        private final int key, action;

        public Key(int key, int action) {
            this.key = key;
            this.action = action;
        }

        public int getKey() { return key; }
        public int getAction() { return action; }
    }

    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double deltaY;

        public MouseScrollingEvent(double deltaY) {
            this.deltaY = deltaY;
        }

        public double getScrollDeltaY() { return deltaY; }
    }
}
