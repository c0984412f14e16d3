// Stand-in for Minecraft's LivingEntity: a mob or player that can glide or sleep.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    /**
     * These are plain flags here, where Minecraft derives both from synced entity data.
     */
    private boolean fallFlying;
    private boolean sleeping;

    public LivingEntity(Level level, String name) {
        super(level, name);
    }

    protected LivingEntity(Level level, String name, int id, UUID uuid) {
        super(level, name, id, uuid);
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }
}
