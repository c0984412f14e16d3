// Stand-in for Minecraft's LevelRenderState: what a frame draws of the level, with Fabric's extra data by key.
package net.minecraft.client.renderer.state.level;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState;
    public final ParticlesRenderState particlesRenderState = new ParticlesRenderState();
    private final Map<RenderStateDataKey<?>, Object> data = new HashMap<>();

    public LevelRenderState(CameraRenderState cameraRenderState) {
        this.cameraRenderState = cameraRenderState;
    }

    public <T> void setData(RenderStateDataKey<T> key, T value) {
        data.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(RenderStateDataKey<T> key) {
        return (T) data.get(key);
    }
}
