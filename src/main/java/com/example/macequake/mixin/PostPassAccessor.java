/*
 * Mixin accessor that exposes a post pass's map of custom uniform GPU buffers, keyed by string.
 */
package com.example.macequake.mixin;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.util.Map;

import net.minecraft.client.renderer.PostPass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the post pass's {@code customUniforms} buffers. */
@Mixin(PostPass.class)
public interface PostPassAccessor {
    @Accessor("customUniforms")
    Map<String, GpuBuffer> macequake$uniforms();
}
