/*
 * Draws a short full-screen impact flash on the client HUD. trigger arms it for the current level,
 * and beginFrame advances its age by real frame time. While it runs, draw fills a white or black
 * flicker layer and twelve short radial lines near the screen edges, and postEffect names a
 * negative or contrast shader for the flicker phase. Leaving the level, opening a screen or
 * reaching the 0.44 s duration clears it.
 */
package com.example.macequake;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;

public final class ImpactFrames {
	private static final double BEAT_SECONDS = 0.075;
	private static final double FLICKER_SECONDS = 0.3;
	private static final double DURATION = 0.44;
	private static final Identifier CONTRAST =
			Identifier.fromNamespaceAndPath("macequake", "impact_contrast");
	private static final Identifier NEGATIVE =
			Identifier.fromNamespaceAndPath("macequake", "impact_negative");

	private static ClientLevel level;
	private static long lastNanos;
	/**
	 * An age at or above DURATION means no flash is running.
	 */
	private static double age = DURATION;
	private static float strength;
	private static float rotation;

	private ImpactFrames() {}

	public static void register() {
		HudElementRegistry.addLast(
				Identifier.fromNamespaceAndPath("macequake", "impact_frames"),
				(graphics, tickCounter) -> draw(graphics));
	}

	public static void trigger(float intensity, int seed) {
		Minecraft client = Minecraft.getInstance();
		if (client.level == null || client.gui.screen() != null) return;
		// A second hit in the same level during a running flash only raises the strength and keeps
		// the timing.
		if (level == client.level && age < DURATION) {
			strength = Math.max(strength, Math.clamp(intensity, 0.0F, 1.0F));
			return;
		}
		level = client.level;
		strength = Math.clamp(intensity, 0.0F, 1.0F);
		// The low byte of the seed gives a tilt from 0 to 0.18 rad. For example, a seed byte of
		// 255 gives 0.18.
		rotation = (seed & 255) / 255.0F * 0.18F;
		age = 0.0;
		lastNanos = 0L;
	}

	public static void clear() {
		level = null;
		age = DURATION;
		lastNanos = 0L;
	}

	public static void beginFrame() {
		advance();
	}

	private static boolean advance() {
		Minecraft client = Minecraft.getInstance();
		if (level == null || client.level != level || client.player == null || client.gui.screen() != null) {
			clear();
			return false;
		}
		long now = System.nanoTime();
		// On the first frame after a trigger, lastNanos is 0, so no time is added. Paused frames
		// add nothing, and each frame adds at most 0.1 s so a stall cannot skip the effect.
		if (lastNanos != 0L && !client.isPaused()) age += Math.clamp((now - lastNanos) / 1_000_000_000.0, 0.0, 0.1);
		lastNanos = now;
		if (age >= DURATION) {
			clear();
			return false;
		}
		return true;
	}

	public static Identifier postEffect() {
		if (level == null) return null;
		if (age < FLICKER_SECONDS) return whiteBeat() ? NEGATIVE : CONTRAST;
		return null;
	}

	/**
	 * True while the first flicker covers the scene during an active cinematic
	 * shot, so burst particles need not be drawn underneath it.
	 */
	public static boolean hideBurstParticles() {
		return level != null && level == Minecraft.getInstance().level
				&& age < FLICKER_SECONDS
				&& MacequakeCinematicCamera.isActive();
	}

	private static boolean whiteBeat() {
		// The beat alternates every 0.075 s. An age of 0.05 gives beat 0, which is white. An age
		// of 0.08 gives beat 1, which is not white.
		return ((int) (age / BEAT_SECONDS) & 1) == 0;
	}

	private static void draw(GuiGraphicsExtractor graphics) {
		if (level == null || age >= DURATION) return;

		int width = graphics.guiWidth();
		int height = graphics.guiHeight();
		// The lines stay fully opaque through the flicker, then fade linearly over the last 0.14
		// s, from 1 at 0.30 s to 0 at 0.44 s.
		float fade = age < FLICKER_SECONDS ? 1.0F : (float) ((DURATION - age) / 0.14);
		boolean white = whiteBeat();

		if (age < FLICKER_SECONDS) {
			// The flicker alpha runs from 26 to 38 as strength goes from 0 to 1.
			graphics.fill(0, 0, width, height, (Math.round(26.0F + strength * 12.0F) << 24) | (white ? 0xFFFFFF : 0));
		}

		int lineAlpha = (int) (190.0F * fade);
		// On white beats the lines turn black so they stay visible against the flash.
		int lineColor = lineAlpha << 24 | (age < FLICKER_SECONDS && white ? 0 : 0xFFFFFF);
		float outerRadius = (float) Math.hypot(width, height);
		// For each of the first three beats, all rays turn a further 0.035 rad, which makes the
		// rays step.
		int animatedRays = Math.min(3, (int) (age / BEAT_SECONDS));

		for (int ray = 0; ray < 12; ray++) {
			float angle = ray * 0.5235988F + rotation + animatedRays * 0.035F;
			float dx = Math.abs((float) Math.cos(angle));
			float dy = Math.abs((float) Math.sin(angle));
			// This is the distance from the screen centre to the edge along the ray. The 0.001
			// floor stops a division by zero for rays that are exactly horizontal or vertical.
			float centerDistance = Math.min(width * 0.5F / Math.max(0.001F, dx), height * 0.5F / Math.max(0.001F, dy));
			// Rays start between 79% and 84% of the way to the edge, varying by ray index, and run
			// out past the corner.
			float startRadius = centerDistance * (0.79F + ray % 3 * 0.025F);
			graphics.pose().pushMatrix();
			graphics.pose().translate(width * 0.5F, height * 0.5F).rotate(angle);
			graphics.fill((int) startRadius, 0, (int) outerRadius, 1, lineColor);
			graphics.pose().popMatrix();
		}
	}
}
