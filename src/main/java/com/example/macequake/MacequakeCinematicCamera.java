/*
 * Takes over the client camera for a short cinematic orbit around the player after an impact, then
 * blends back to the normal view. start builds a Shot with one of four styles and a seed-chosen
 * orbit direction. Each render frame calls frame, which advances age by real time, moves the
 * camera along the style's path, steers around blocks and returns a Frame; fov supplies the
 * matching field of view. The shot is dropped whenever the level, player, screen, perspective or
 * sleeping state stops matching the shot.
 */
package com.example.macequake;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class MacequakeCinematicCamera {
	private static final double SHOT_SECONDS = 2.1;
	private static final double RETURN_SECONDS = 0.75;
	private static Shot shot;

	private static final int STYLE_COUNT = 4;
	/**
	 * This is a bitmask of styles not yet used in the current round; 15 means all four are left.
	 */
	private static int remainingStyles = (1 << STYLE_COUNT) - 1;
	private static int lastStyle = -1;

	private MacequakeCinematicCamera() {}

	public static void start(Minecraft client, float intensity, int seed) {
		if (client.player == null || client.level == null || client.gui.screen() != null
				|| !client.player.isAlive() || !Float.isFinite(intensity)) return;
		shot = new Shot(client, Math.clamp(intensity, 0.0F, 1.0F), seed, nextStyle(seed));
	}

	/**
	 * Each round plays all four styles in seed-chosen order, and a style never repeats back to
	 * back across a refill. For example, with styles 1 and 3 left and a last style of 1, only
	 * style 3 is available, so style 3 is picked.
	 */
	private static int nextStyle(int seed) {
		if (remainingStyles == 0) remainingStyles = (1 << STYLE_COUNT) - 1;
		int available = remainingStyles;
		if (lastStyle >= 0) available &= ~(1 << lastStyle);
		// floorMod keeps the index non-negative for negative seeds.
		int choice = Math.floorMod(seed, Integer.bitCount(available));
		for (int style = 0; style < STYLE_COUNT; style++) {
			if ((available & (1 << style)) == 0) continue;
			if (choice-- == 0) {
				remainingStyles &= ~(1 << style);
				lastStyle = style;
				return style;
			}
		}
		throw new IllegalStateException("No cinematic style available");
	}

	public static void clear() {
		shot = null;
	}

	public static boolean isActive() {
		return shot != null;
	}

	public static void tick(Minecraft client) {
		if (shot != null && !valid(client, shot)) clear();
	}

	private static boolean valid(Minecraft client, Shot active) {
		return client.level == active.level && client.player != null && client.player.isAlive()
				&& client.gui.screen() == null && client.options.getCameraType() == active.originalPerspective
				&& !client.player.isSleeping();
	}

	public static Frame frame(Camera camera, float tickDelta) {
		Shot active = shot;
		if (active == null) return null;
		Minecraft client = Minecraft.getInstance();
		// Another camera entity, such as a spectated mob, cancels the shot.
		if (!valid(client, active) || camera.entity() != client.player) {
			clear();
			return null;
		}

		long now = System.nanoTime();
		// Each frame adds at most 0.1 s, so a long stall cannot jump to the end of the shot.
		if (!client.isPaused()) active.age += Math.clamp((now - active.lastNanos) / 1_000_000_000.0, 0.0, 0.1);
		active.lastNanos = now;
		if (active.age >= SHOT_SECONDS + RETURN_SECONDS) {
			clear();
			return null;
		}

		LocalPlayer player = client.player;
		Vec3 feet = player.getPosition(tickDelta);
		Vec3 chest = feet.add(0.0, player.getBbHeight() * 0.52, 0.0);
		// The shot orbits for 2.1 s, then returns for 0.75 s.
		if (active.age < SHOT_SECONDS) {
			double phase = active.age / SHOT_SECONDS;
			double sweep = Math.toRadians(active.style == 3 ? 100.0 : 64.0);
			double angle = active.heading + active.direction * sweep * ease(phase);
			// The blend toward the wide angle is 0 until phase 0.4 and reaches 1 at phase 0.7.
			// Style 3 ignores it.
			double amount = ease((phase - 0.4) / 0.3);
			// Style 3 starts farther out and closes in. For example, at strength 1 it goes from 11
			// blocks down to 9.8. The other styles drift outward from 7 + 2 * strength.
			double radius = active.style == 3 ? 9.0 + active.strength * 2.0 - phase * 1.2 : 7.0 + active.strength * 2.0 + phase * 0.8;
			double height = switch (active.style) {
				case 0 -> 2.0 + phase * 0.6;
				case 1 -> 3.2 + phase * 0.5;
				case 2 -> 5.0 - phase * 0.8;
				default -> 6.2 - ease(phase) * 3.8;
			};
			Vec3 directOffset = offset(angle, radius, height);
			Vec3 wideOffset = offset(angle + active.direction * Math.toRadians(62.0), 8.5 + active.strength * 3.0, 4.2 + active.strength * 2.0 + phase);
			Vec3 preferred = active.style == 3 ? directOffset : directOffset.lerp(wideOffset, amount);
			Vec3 safe = clearAngle(player, chest, chest.add(preferred));
			// A spot closer than 3 blocks (3 squared is 9) ends the shot rather than filming from
			// inside the player.
			if (safe.distanceToSqr(chest) < 9.0) {
				clear();
				return null;
			}
			Frame frame = lookAt(safe, chest, true);
			active.lastFrame = frame;
			// The offset is stored relative to the feet, so the return keeps following a moving
			// player.
			active.returnOffset = safe.subtract(feet);
			active.shotFov = (float) (72.0 + 4.0 * amount);
			return frame;
		}

		if (active.lastFrame == null) {
			clear();
			return null;
		}
		float blend = (float) ease((active.age - SHOT_SECONDS) / RETURN_SECONDS);
		Vec3 realPosition = feet.add(active.returnOffset).lerp(camera.position(), blend);
		Vec3 actualHead = player.getEyePosition(tickDelta);
		Vec3 renderedPosition = avoidWalls(player, actualHead, realPosition);
		// With a first-person view, the camera counts as detached only while it is more than about
		// 0.65 blocks from the eyes.
		boolean detached = !active.originalPerspective.isFirstPerson()
				|| renderedPosition.distanceToSqr(actualHead) > 0.42;
		// Yaw uses the wrapped difference, so it turns the short way round.
		float yaw = active.lastFrame.yaw() + Mth.wrapDegrees(camera.yRot() - active.lastFrame.yaw()) * blend;
		float pitch = Mth.lerp(blend, active.lastFrame.pitch(), camera.xRot());
		return new Frame(renderedPosition, yaw, pitch, detached);
	}

	public static float fov(float base) {
		Shot active = shot;
		if (active == null) return base;
		if (active.age >= SHOT_SECONDS) {
			float blend = (float) ease((active.age - SHOT_SECONDS) / RETURN_SECONDS);
			return Mth.lerp(blend, active.shotFov, base);
		}
		// FOV kicks -9, then +4, then -5 degrees over the first 0.42 s, then settles.
		double kick = active.age < 0.14 ? -9.0 : active.age < 0.27 ? 4.0 : active.age < 0.42 ? -5.0 : 0.0;
		return (float) (active.shotFov + kick);
	}

	private static Vec3 offset(double yaw, double horizontal, double height) {
		return new Vec3(Math.sin(yaw) * horizontal, height, Math.cos(yaw) * horizontal);
	}

	private static Frame lookAt(Vec3 position, Vec3 target, boolean detached) {
		Vec3 delta = target.subtract(position);
		// This yaw and pitch convention makes the camera face the target.
		float yaw = (float) Math.toDegrees(Math.atan2(-delta.x, delta.z));
		float pitch = (float) -Math.toDegrees(Math.atan2(delta.y, delta.horizontalDistance()));
		return new Frame(position, yaw, pitch, detached);
	}

	private static Vec3 avoidWalls(LocalPlayer player, Vec3 from, Vec3 wanted) {
		Vec3 delta = wanted.subtract(from);
		double wantedLength = delta.length();
		if (wantedLength < 0.001) return wanted;
		double distance = wantedLength;
		Vec3 side = new Vec3(delta.z, 0.0, -delta.x).normalize();
		for (int i = 0; i < 5; i++) {
			// Ray 0 runs straight. Rays 1 to 4 are shifted 0.18 sideways to alternate sides, and
			// 0.18 up for rays 1 and 2 or down for rays 3 and 4, so thin gaps do not let the
			// camera through.
			Vec3 inset = i == 0 ? Vec3.ZERO : side.scale((i & 1) == 0 ? 0.18 : -0.18).add(0.0, i <= 2 ? 0.18 : -0.18, 0.0);
			BlockHitResult hit = player.level().clip(new ClipContext(from.add(inset), wanted.add(inset),
					ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, player));
			// The closest hit over all five rays wins, pulled back 0.2 from the block but not
			// below zero.
			if (hit.getType() != HitResult.Type.MISS) distance = Math.min(distance, Math.max(0.0, from.add(inset).distanceTo(hit.getLocation()) - 0.2));
		}
		return from.add(delta.scale(distance / wantedLength));
	}

	private static Vec3 clearAngle(LocalPlayer player, Vec3 from, Vec3 wanted) {
		Vec3 delta = wanted.subtract(from);
		Vec3 best = avoidWalls(player, from, wanted);
		double bestDistance = best.distanceToSqr(from);
		// A spot counts as clear once its squared distance reaches 72% of the wanted one, about
		// 85% of the length.
		if (bestDistance >= delta.lengthSqr() * 0.72) return best;
		// Other tries rotate the offset about the vertical axis by ±0.7 and ±1.4 rad, nearest
		// first.
		float[] offsets = {0.7F, -0.7F, 1.4F, -1.4F};
		for (float offset : offsets) {
			Vec3 candidate = avoidWalls(player, from, from.add(delta.yRot(offset)));
			double distance = candidate.distanceToSqr(from);
			if (distance > bestDistance) {
				best = candidate;
				bestDistance = distance;
			}
			if (bestDistance >= delta.lengthSqr() * 0.72) break;
		}
		return best;
	}

	private static double ease(double value) {
		value = Math.clamp(value, 0.0, 1.0);
		// Smoothstep on the clamped value: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at
		// both ends.
		return value * value * (3.0 - 2.0 * value);
	}

	/**
	 * detached tells the caller whether the camera is away from the player's own eye view.
	 */
	public record Frame(Vec3 position, float yaw, float pitch, boolean detached) {}

	private static final class Shot {
		final ClientLevel level;
		final CameraType originalPerspective;
		final float strength;
		final int direction;
		final double heading;
		final int style;
		long lastNanos = System.nanoTime();
		double age;
		float shotFov = 72.0F;
		Frame lastFrame;
		Vec3 returnOffset;

		Shot(Minecraft client, float strength, int seed, int style) {
			this.level = client.level;
			this.originalPerspective = client.options.getCameraType();
			this.strength = strength;
			this.style = style;
			// Bit 2 of the seed picks clockwise or counter-clockwise orbit.
			this.direction = (seed & 4) == 0 ? 1 : -1;
			// The start angle is the player's negated yaw plus a style-specific offset in degrees.
			this.heading = Math.toRadians(-client.player.getYRot()
					+ switch (style) {
						case 0 -> 35.0;
						case 1 -> 105.0;
						case 2 -> -55.0;
						default -> 155.0;
					});
		}
	}
}
