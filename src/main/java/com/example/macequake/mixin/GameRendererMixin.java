/*
 * Wraps each GameRenderer.render call so impact effects are set up just before a frame and undone
 * right after it. At the start, ImpactFrames and ImpactWarp advance first, and only then does
 * MacequakeClient.beginImpactFrame receive the renderer. At the return, endImpactFrame receives
 * the same renderer.
 */
package com.example.macequake.mixin;

import com.example.macequake.ImpactFrames;
import com.example.macequake.ImpactWarp;
import com.example.macequake.MacequakeClient;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Advances the impact frames and warp each frame and swaps their post effect in for that frame only. */
@Mixin(GameRenderer.class)
abstract class GameRendererMixin {
    @Inject(method = "render", at = @At("HEAD"))
    private void macequake$beginFrame(DeltaTracker deltaTracker, boolean advanceGameTime, CallbackInfo ci) {
        ImpactFrames.beginFrame();
        ImpactWarp.beginFrame();
        // The cast goes through Object because the mixin class is not a GameRenderer subtype at
        // compile time, though at run time it is merged into GameRenderer.
        MacequakeClient.beginImpactFrame((GameRenderer) (Object) this);
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void macequake$endFrame(DeltaTracker deltaTracker, boolean advanceGameTime, CallbackInfo ci) {
        MacequakeClient.endImpactFrame((GameRenderer) (Object) this);
    }
}
