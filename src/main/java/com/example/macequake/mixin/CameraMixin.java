/*
 * Hooks three camera methods so the cinematic shot and the shake reach rendering. After the camera
 * aligns with its entity, a frame from MacequakeCinematicCamera may replace the position, the
 * rotation and the detached flag. While that camera is active, it also rewrites the computed FOV.
 * Each time render state is extracted, the fall cinematic and then the shake adjust that state.
 */
package com.example.macequake.mixin;

import com.example.macequake.MacequakeCinematicCamera;
import com.example.macequake.MacequakeClient;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Applies the cinematic tracking shot, field of view and shake to the camera. */
@Mixin(Camera.class)
abstract class CameraMixin {
    /**
     * Shadowed so the shot can switch between detached and first-person views.
     */
    @Shadow private boolean detached;

    @Shadow protected abstract void setPosition(Vec3 position);
    @Shadow protected abstract void setRotation(float yaw, float pitch);

    @Inject(method = "alignWithEntity", at = @At("TAIL"))
    private void macequake$trackingShot(float partialTick, CallbackInfo ci) {
        MacequakeCinematicCamera.Frame shot =
                MacequakeCinematicCamera.frame((Camera) (Object) this, partialTick);
        // A null frame leaves the camera as vanilla placed it.
        if (shot == null) return;
        this.detached = shot.detached();
        this.setPosition(shot.position());
        this.setRotation(shot.yaw(), shot.pitch());
    }

    @Inject(method = "calculateFov", at = @At("RETURN"), cancellable = true)
    private void macequake$shotFov(float tickProgress, CallbackInfoReturnable<Float> cir) {
        if (MacequakeCinematicCamera.isActive()) {
            // The vanilla FOV is passed in, and the cinematic camera's result replaces it.
            cir.setReturnValue(MacequakeCinematicCamera.fov(cir.getReturnValue()));
        }
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void macequake$shake(CameraRenderState renderState, float partialTick, CallbackInfo ci) {
        // The fall cinematic runs before the shake on the same render state.
        MacequakeClient.applyFallCinematic(renderState, partialTick);
        MacequakeClient.shakeRenderState(renderState, partialTick);
    }
}
