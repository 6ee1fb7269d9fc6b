/*
 * Snaps a player's look vector to a grid step, either one of six axis directions or a 26-neighbour
 * offset. While lockDir is true, the last stored look vector is reused instead of the player's
 * current one.
 */
package com.vt.vt.util;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LookUtil {
    public static boolean lockDir = false;
    public static Vec3 lookDir = null;

    public enum LookType {
        DIR_6,
        DIR_26,
    }

    public static Vec3 getGridDirection(Player player, LookType type) {
        if (!lockDir || lookDir == null) {
            lookDir = player.getLookAngle();
        }
        if (type == LookType.DIR_26) {
            double maxLook = Math.max(Math.abs(lookDir.x), Math.max(Math.abs(lookDir.y), Math.abs(lookDir.z)));
            if (maxLook == 0) return new Vec3(0, 1, 0);
            // Dividing by the largest absolute component and rounding keeps each axis in {-1, 0,
            // 1}; for example (0.6, -0.3, 0.74) becomes (0.81, -0.41, 1), then (1, 0, 1).
            return new Vec3(Math.round(lookDir.x / maxLook), Math.round(lookDir.y / maxLook), Math.round(lookDir.z / maxLook));
        } else {
            return toVec3(toDirection(lookDir));
        }
    }

    public static Vec3 toNormal(Vec3 gridDir) {
        return gridDir.normalize();
    }

    public static Direction toDirection(Vec3 dir) {
        return Direction.getNearest(dir.x, dir.y, dir.z);
    }

    public static Vec3 toVec3(Direction dir) {
        return new Vec3(dir.getStepX(), dir.getStepY(), dir.getStepZ());
    }
}
