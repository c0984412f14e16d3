// Stand-in for Minecraft's ParticleEngine: keeps the client's particles and copies them into a frame's state.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.ParticlesRenderState;

public class ParticleEngine {
    public final List<Particle> particles = new ArrayList<>();

    public void add(Particle particle) {
        particles.add(particle);
    }

    public void extract(ParticlesRenderState renderState, Frustum frustum, Camera camera, float partialTick) {
        renderState.particles.addAll(particles);
    }
}
