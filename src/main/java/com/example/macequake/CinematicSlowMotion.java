/*
 * Runs a temporary server slow-motion shot: start records the normal 20 tick-per-second rate, each
 * end-of-tick callback advances real elapsed time and applies the rate from SlowMotionCurve, and
 * finish restores the recorded rate. All state is static and is tied to one server at a time.
 * ownsRate compares the live rate with the last rate applied here, so if anything else changes the
 * rate, the shot lets go without restoring it.
 */
package com.example.macequake;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerTickRateManager;

public final class CinematicSlowMotion {
	private static final float NORMAL_TICK_RATE = 20.0F;
	private static final double SHOT_SECONDS = 2.1;
	private static final float APPLY_THRESHOLD = 0.15F;

	private static MinecraftServer activeServer;
	private static float previousTickRate;
	private static float appliedTickRate;
	private static double elapsedSeconds;
	private static double holdExtension;

	private CinematicSlowMotion() {
	}

	public static void register() {
		ServerTickEvents.END_SERVER_TICK.register(CinematicSlowMotion::tick);
		ServerLifecycleEvents.SERVER_STOPPING.register(CinematicSlowMotion::finish);
	}

	public static void start(MinecraftServer server) {
		if (!MacequakeSettings.slowmoEnabled()) return;
		// A repeated start during an active shot does not restart it. If the rate is still ours,
		// the shot pauses for up to 0.45 s of hold. If the rate is not ours, the shot drops
		// ownership.
		if (activeServer == server) {
			if (!ownsRate(server)) activeServer = null;
			else holdExtension = Math.max(holdExtension, 0.45);
			return;
		}

		ServerTickRateManager timing = server.tickRateManager();
		// A shot begins only from an unfrozen rate within 0.01 of 20.
		if (timing.isFrozen() || Math.abs(timing.tickrate() - NORMAL_TICK_RATE) > 0.01F) return;

		activeServer = server;
		previousTickRate = timing.tickrate();
		appliedTickRate = previousTickRate;
		elapsedSeconds = 0.0;
		holdExtension = 0.0;
	}

	private static void tick(MinecraftServer server) {
		if (server != activeServer) return;
		if (!ownsRate(server)) {
			activeServer = null;
			return;
		}
		if (server.tickRateManager().isFrozen()) return;

		// Real seconds covered by one tick at the current rate
		double step = 1.0 / appliedTickRate;
		// While a hold remains, each tick uses up hold time and leaves the curve position
		// unchanged.
		if (holdExtension > 0.0) {
			holdExtension = Math.max(0.0, holdExtension - step);
			return;
		}

		elapsedSeconds += step;
		if (elapsedSeconds >= SHOT_SECONDS) {
			finish(server);
			return;
		}

		float nextRate = SlowMotionCurve.tickRate(elapsedSeconds, previousTickRate);
		// Changes below 0.15 ticks per second are skipped. For example, a curve value of 12.1
		// against an applied 12.0 leaves the rate untouched.
		if (Math.abs(nextRate - appliedTickRate) >= APPLY_THRESHOLD) apply(server, nextRate);
	}

	private static boolean ownsRate(MinecraftServer server) {
		return Math.abs(server.tickRateManager().tickrate() - appliedTickRate) <= 0.01F;
	}

	private static void apply(MinecraftServer server, float rate) {
		appliedTickRate = rate;
		server.tickRateManager().setTickRate(rate);
		server.onTickRateChanged();
	}

	public static void finish(MinecraftServer server) {
		if (server != activeServer) return;
		// The old rate is put back only if nothing else has changed the rate since.
		if (ownsRate(server)) apply(server, previousTickRate);
		activeServer = null;
	}
}
