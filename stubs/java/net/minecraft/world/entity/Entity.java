// Stand-in for Minecraft's Entity: id, position (with the previous one for partial ticks), motion, fall
// distance, angles and whether it is alive.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;
    public double fallDistance;
    private final int id;
    private final UUID uuid;
    private final String name;
    private final Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 oldPosition = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround = true;
    private boolean alive = true;
    private float yRot;
    private float xRot;

    public Entity(Level level, String name) {
        this(level, name, nextId(), UUID.randomUUID());
    }

    protected Entity(Level level, String name, int id, UUID uuid) {
        this.level = level;
        this.name = name;
        this.id = id;
        this.uuid = uuid;
    }

    protected static int nextId() {
        return nextId++;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Level level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    /** Moves the entity; the previous position is kept for positions between ticks. */
    public void setPos(double x, double y, double z) {
        // Minecraft saves the old position once per tick, but here every call does, so two calls
        // in one tick interpolate from the first target.
        oldPosition = position;
        position = new Vec3(x, y, z);
    }

    public Vec3 getPosition(float partialTick) {
        return oldPosition.lerp(position, partialTick);
    }

    public Vec3 getEyePosition(float partialTick) {
        // Eye height is 0.85 × 1.8 = 1.53 for every entity, players included, while a Minecraft
        // player's is 1.62.
        return getPosition(partialTick).add(0.0, getBbHeight() * 0.85, 0.0);
    }

    public float getBbHeight() {
        return 1.8F;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void push(Vec3 impulse) {
        deltaMovement = deltaMovement.add(impulse);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isAlive() {
        return alive;
    }

    public void kill() {
        alive = false;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setRot(float yaw, float pitch) {
        yRot = yaw;
        xRot = pitch;
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }
}
