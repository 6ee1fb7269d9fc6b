// Stand-in for NeoForge's RegisterKeyMappingsEvent.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public final List<KeyMapping> registered = new ArrayList<>();

    /**
     * Only collects; game options stay untouched here.
     */
    public void register(KeyMapping key) { registered.add(key); }
}
