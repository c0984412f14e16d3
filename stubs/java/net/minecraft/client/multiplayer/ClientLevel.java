// Stand-in for Minecraft's ClientLevel: sees the server level's blocks, hands particles to the particle engine
// and counts game time in ticks.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    private long gameTime;

    public ClientLevel(Level serverLevel) {
        super(serverLevel.blocks());
    }

    public void addParticle(ParticleOptions type, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z, double xd, double yd, double zd) {
        Minecraft.getInstance().particleEngine.add(new Particle(type, new Vec3(x, y, z), new Vec3(xd, yd, zd)));
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
    }
}
