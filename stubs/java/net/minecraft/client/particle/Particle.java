// Stand-in for Minecraft's Particle: its kind, position and velocity.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

public record Particle(ParticleOptions type, Vec3 position, Vec3 velocity) {
}
