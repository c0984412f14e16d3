package com.example.macequake.mixin;

import com.example.macequake.ImpactFrames;

import net.minecraft.client.Camera;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.ParticlesRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips particle extraction while burst particles are hidden,
 *  leaving the particle render state empty. */
@Mixin(ParticleEngine.class)
abstract class ParticleEngineMixin {
    @Inject(method = "extract", at = @At("HEAD"), cancellable = true)
    private void macequake$cleanSnapshot(
            ParticlesRenderState renderState,
            Frustum frustum,
            Camera camera,
            float partialTick,
            CallbackInfo ci
    ) {
        // When burst particles are hidden, the whole extraction is cancelled, so all particles
        // vanish for those frames, not only the burst.
        if (ImpactFrames.hideBurstParticles()) {
            // Extraction is skipped, so clear whatever the state still holds.
            renderState.reset();
            ci.cancel();
        }
    }
}
