// Stand-in for Minecraft's BlockPos: integer block coordinates.
package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * The accessors are x(), y() and z() here, not Minecraft's getX(), getY() and getZ().
 */
public record BlockPos(int x, int y, int z) {
    public static BlockPos containing(Vec3 position) {
        return new BlockPos(Mth.floor(position.x), Mth.floor(position.y), Mth.floor(position.z));
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }
}
