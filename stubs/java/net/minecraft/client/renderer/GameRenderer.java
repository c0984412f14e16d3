// Stand-in for Minecraft's GameRenderer: the post effect in use, and a frame that runs the camera, level and
// particle extraction, the level's submits, the post effect and the HUD, keeping what each step produced.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.resources.Identifier;

public class GameRenderer {
    /** What the last frame produced: its level state, submits, processed post effect and HUD. */
    public LevelRenderState levelRenderState;
    public SubmitNodeCollector submits;
    public Identifier processedEffect;
    public PostChain processedChain;
    public GuiGraphicsExtractor hud;
    private final Camera mainCamera = new Camera();
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private Identifier postEffectId;
    private boolean effectActive;

    public Camera getMainCamera() {
        return mainCamera;
    }

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    public Identifier currentPostEffect() {
        return postEffectId;
    }

    private void setPostEffect(Identifier id) {
        postEffectId = id;
        effectActive = true;
    }

    public void clearPostEffect() {
        postEffectId = null;
    }

    /**
     * Draws nothing: each step's result is kept in the public fields for the example to read, and
     * advanceGameTime is ignored.
     */
    public void render(DeltaTracker deltaTracker, boolean advanceGameTime) {
        Minecraft minecraft = Minecraft.getInstance();
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        levelRenderState = null;
        submits = null;
        processedEffect = null;
        processedChain = null;
        if (minecraft.level != null && minecraft.player != null) {
            mainCamera.alignWithEntity(partialTick);
            CameraRenderState camera = new CameraRenderState();
            mainCamera.extractRenderState(camera, partialTick);
            levelRenderState = new LevelRenderState(camera);
            LevelExtractionEvents.END_EXTRACTION.invoker().endExtraction(new LevelExtractionContext(minecraft.level, levelRenderState));
            minecraft.particleEngine.extract(levelRenderState.particlesRenderState, new Frustum(), mainCamera, partialTick);
            submits = new SubmitNodeCollector();
            LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext(levelRenderState, new PoseStack(), submits));
            if (postEffectId != null && effectActive) {
                processedChain = minecraft.getShaderManager().getPostChain(postEffectId, LevelTargetBundle.MAIN_TARGETS);
                if (processedChain != null) processedEffect = postEffectId;
            }
        }
        // The GUI size is fixed at half of the fixed 854 by 480 target, whereas the game takes it
        // from the window and its GUI scale.
        hud = new GuiGraphicsExtractor(mainRenderTarget.width / 2, mainRenderTarget.height / 2);
        HudElementRegistry.extractAll(hud, deltaTracker);
    }
}
