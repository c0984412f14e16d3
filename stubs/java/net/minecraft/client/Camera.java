// Stand-in for Minecraft's Camera: follows the player's eyes and angles, and fills the camera render state with
// its position, angles, orientation, view rotation and a perspective projection.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class Camera {
    private boolean detached;
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;

    /**
     * Always first person at the player's eyes, so the detached third-person views the game offers
     * never occur here.
     */
    public void alignWithEntity(float partialTick) {
        entity = Minecraft.getInstance().player;
        detached = false;
        setRotation(entity.getYRot(), entity.getXRot());
        setPosition(entity.getEyePosition(partialTick));
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    protected void setRotation(float yaw, float pitch) {
        yRot = yaw;
        xRot = pitch;
    }

    public float calculateFov(float partialTick) {
        return Minecraft.getInstance().options.fov;
    }

    public void extractRenderState(CameraRenderState state, float partialTick) {
        state.pos = position;
        state.xRot = xRot;
        state.yRot = yRot;
        state.orientation = new Quaternionf().rotationYXZ((float) Math.toRadians(180.0F - yRot), (float) Math.toRadians(-xRot), 0.0F);
        state.viewRotationMatrix = new Matrix4f().rotation(new Quaternionf(state.orientation).conjugate());
        RenderTarget target = Minecraft.getInstance().gameRenderer.mainRenderTarget();
        // Near and far planes are fixed at 0.05 and 1024, whereas the game ties the far plane to
        // the render distance.
        state.projectionMatrix = new Matrix4f().setPerspective((float) Math.toRadians(calculateFov(partialTick)),
                (float) target.width / target.height, 0.05F, 1024.0F);
    }

    public Entity entity() {
        return entity;
    }

    public Vec3 position() {
        return position;
    }

    public float xRot() {
        return xRot;
    }

    public float yRot() {
        return yRot;
    }

    public boolean isDetached() {
        return detached;
    }
}
