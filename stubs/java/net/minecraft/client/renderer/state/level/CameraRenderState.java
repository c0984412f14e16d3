// Stand-in for Minecraft's CameraRenderState: the camera as a frame draws it.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public float xRot;
    public float yRot;
    public Quaternionf orientation = new Quaternionf();
    public Matrix4f viewRotationMatrix = new Matrix4f();
    public Matrix4f projectionMatrix;
}
