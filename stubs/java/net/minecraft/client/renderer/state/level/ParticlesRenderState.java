// Stand-in for Minecraft's ParticlesRenderState: the particles a frame draws.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.particle.Particle;

public class ParticlesRenderState {
    public final List<Particle> particles = new ArrayList<>();

    public void reset() {
        particles.clear();
    }
}
