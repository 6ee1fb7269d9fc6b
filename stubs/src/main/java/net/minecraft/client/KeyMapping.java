// Stand-in for Minecraft's KeyMapping: a named key that is down or up.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Key key;
    private boolean down;

    /**
     * Context, modifier and category are dropped here; NeoForge's KeyMapping keeps them, and its
     * isDown also needs the context and modifier to be active.
     */
    public KeyMapping(String name, IKeyConflictContext context, KeyModifier modifier, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = new InputConstants.Key(type, key);
        ALL.add(this);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int key, String category) {
        this(name, context, KeyModifier.NONE, type, key, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, type, key, category);
    }

    public String getName() { return name; }
    public InputConstants.Key getKey() { return key; }
    public boolean isDown() { return down; }
    public void setDown(boolean down) { this.down = down; }

    // Sets every mapping bound to this key.
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping m : ALL) {
            if (m.key.equals(key)) m.down = down;
        }
    }
}
