/*
 * Drives a short screen-warp post effect after an impact. trigger arms it for the current level,
 * and beginFrame advances its age by real frame time until 1.25 s or a level or screen change
 * clears it. postEffect names the shader while active. updateUniforms writes amount, progress and
 * aspect into the WarpConfig uniform buffer of every pass in that chain that has one.
 */
package com.example.macequake;

import com.example.macequake.mixin.PostChainAccessor;
import com.example.macequake.mixin.PostPassAccessor;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.Identifier;

public final class ImpactWarp {
	private static final Identifier EFFECT =
			Identifier.fromNamespaceAndPath("macequake", "impact_warp");
	/**
	 * Four floats: amount, progress, aspect and one padding float.
	 */
	private static final int STATE_BYTES = 16;
	private static final double DURATION = 1.25;
	/**
	 * One direct buffer in native byte order is reused for every upload.
	 */
	private static final ByteBuffer DATA = ByteBuffer.allocateDirect(STATE_BYTES).order(ByteOrder.nativeOrder());

	private static ClientLevel level;
	private static double age = DURATION;
	private static long lastNanos;
	private static float strength;

	private ImpactWarp() {}

	/**
	 * Unlike the flash, a new trigger always restarts the warp from age 0.
	 */
	public static void trigger(float intensity) {
		Minecraft client = Minecraft.getInstance();
		if (client.level == null || client.gui.screen() != null) return;
		level = client.level;
		age = 0.0;
		strength = Math.clamp(intensity, 0.0F, 1.0F);
		lastNanos = 0L;
	}

	public static void clear() {
		level = null;
		age = DURATION;
		lastNanos = 0L;
	}

	public static void beginFrame() {
		Minecraft client = Minecraft.getInstance();
		if (level == null || client.level != level || client.player == null || client.gui.screen() != null) {
			clear();
			return;
		}

		long now = System.nanoTime();
		// The first frame adds nothing, paused frames add nothing, and each frame adds at most 0.1
		// s.
		if (lastNanos != 0L && !client.isPaused()) age += Math.clamp((now - lastNanos) / 1_000_000_000.0, 0.0, 0.1);
		lastNanos = now;
		if (age >= DURATION) clear();
	}

	public static Identifier postEffect() {
		return level != null ? EFFECT : null;
	}

	public static void updateUniforms(Identifier id) {
		Minecraft client = Minecraft.getInstance();
		PostChain chain = client.getShaderManager().getPostChain(id, LevelTargetBundle.MAIN_TARGETS);
		if (chain == null) return;

		float progress = (float) Math.clamp(age / DURATION, 0.0, 1.0);
		// The amount rises and falls as sin(pi*p)*(1-p), so it is 0 at both ends. At p = 0.5 with
		// strength 0.5, it is 1 * 0.5 * 0.825 = 0.4125.
		float amount = level == null ? 0.0F : (float) Math.sin(Math.PI * progress) * (1.0F - progress)
				* (0.65F + strength * 0.35F);
		RenderTarget main = client.gameRenderer.mainRenderTarget();
		// The height floor of 1 keeps the aspect finite for a zero-height target.
		float aspect = (float) main.width / Math.max(1, main.height);

		for (PostPass pass : ((PostChainAccessor) chain).macequake$passes()) {
			Map<String, GpuBuffer> uniforms = ((PostPassAccessor) pass).macequake$uniforms();
			GpuBuffer warp = uniforms.get("WarpConfig");
			if (warp == null) continue;
			// The buffer must allow copy writes; otherwise swap in one that does
			if ((warp.usage() & GpuBuffer.USAGE_COPY_DST) == 0) {
				GpuBuffer replacement = RenderSystem.getDevice()
						.createBuffer(() -> "Macequake warp", GpuBuffer.USAGE_COPY_DST | GpuBuffer.USAGE_UNIFORM, STATE_BYTES);
				uniforms.put("WarpConfig", replacement);
				// The old buffer is closed only after the map holds its replacement.
				warp.close();
				warp = replacement;
			}

			DATA.clear();
			// flip sets the limit to the 16 written bytes, so the write covers exactly those
			// bytes.
			DATA.putFloat(amount).putFloat(progress).putFloat(aspect).putFloat(0.0F).flip();
			RenderSystem.getDevice().createCommandEncoder().writeToBuffer(warp.slice(), DATA);
		}
	}
}
