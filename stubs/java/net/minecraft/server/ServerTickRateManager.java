// Stand-in for Minecraft's ServerTickRateManager: the server's ticks per second and whether they are frozen.
package net.minecraft.server;

public class ServerTickRateManager {
    private float tickrate = 20.0F;
    private boolean frozen;

    public float tickrate() {
        return tickrate;
    }

    public void setTickRate(float rate) {
        tickrate = rate;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }
}
