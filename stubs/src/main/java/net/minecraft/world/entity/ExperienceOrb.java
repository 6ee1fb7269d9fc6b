// Stand-in for Minecraft's ExperienceOrb: an orb worth some experience.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private final int value;

    public ExperienceOrb(ServerLevel level, Vec3 pos, int value) {
        super(level, pos);
        this.value = value;
    }

    public int getValue() { return value; }

    public static void award(ServerLevel level, Vec3 pos, int amount) {
        // One orb holds the whole amount; Minecraft splits it into several.
        if (amount > 0) level.addFreshEntity(new ExperienceOrb(level, pos, amount));
    }
}
