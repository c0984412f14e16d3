// Stand-in for Minecraft's WorldBorder: a square of the given size round the origin.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double size = 5.9999968E7;

    public void setSize(double size) {
        this.size = size;
    }

    public boolean isWithinBounds(BlockPos pos) {
        double half = size / 2.0;
        return pos.x() >= -half && pos.x() + 1 <= half && pos.z() >= -half && pos.z() + 1 <= half;
    }
}
