// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(Vec3 corner, Vec3 other) {
        minX = Math.min(corner.x, other.x);
        minY = Math.min(corner.y, other.y);
        minZ = Math.min(corner.z, other.z);
        maxX = Math.max(corner.x, other.x);
        maxY = Math.max(corner.y, other.y);
        maxZ = Math.max(corner.z, other.z);
    }

    public AABB inflate(double amount) {
        return new AABB(new Vec3(minX - amount, minY - amount, minZ - amount), new Vec3(maxX + amount, maxY + amount, maxZ + amount));
    }

    public boolean contains(Vec3 point) {
        // Includes the max faces, unlike Minecraft, whose contains excludes points on them.
        return point.x >= minX && point.x <= maxX && point.y >= minY && point.y <= maxY && point.z >= minZ && point.z <= maxZ;
    }
}
