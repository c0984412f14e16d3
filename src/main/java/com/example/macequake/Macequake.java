/*
 * Registers settings, networking and the server slow-motion hooks at mod start.
 */
package com.example.macequake;

import net.fabricmc.api.ModInitializer;

public final class Macequake implements ModInitializer {
	@Override
	public void onInitialize() {
		MacequakeSettings.register();
		MacequakeNetwork.register();
		CinematicSlowMotion.register();
	}
}
