// Stand-in for Minecraft's permission set: an op level from 0 to 4.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    public boolean hasPermission(int required) {
        return level >= required;
    }
}
