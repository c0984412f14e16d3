/*
 * Keeps a small client-side list of expanding shockwaves and draws each as stacked translucent
 * bands around its impact point. addImpact queues a wave for the current level. Each frame,
 * extract ages the waves by wall-clock time, drops expired ones and stores an immutable snapshot
 * in the level render state. submit later reads that snapshot and emits camera-relative geometry
 * for each nearby wave. All state is static and shared by these steps, register must run before
 * anything is drawn, and a level change discards every queued wave.
 */
package com.example.macequake;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.phys.Vec3;

/** Renders impact shockwaves as 3D wavefront rings around the impact point. */
public final class ShockwaveRenderer {
    /**
     * Once this many waves are live, addImpact evicts the oldest, which caps the geometry drawn
     * per frame.
     */
    private static final int MAX_WAVES = 6;
    /**
     * Each ring has this many quads, 5 degrees each; the extra table slot lets segment i + 1 wrap
     * back to segment 0.
     */
    private static final int SEGMENTS = 72;
    /**
     * extract removes a wave once its age reaches this value. Both drawing phases end before then:
     * the main ring by 1.4 s and the contact ring by 1.9 s at most.
     */
    private static final float LIFETIME_SECONDS = 2.1f;
    /**
     * Unit-circle lookup tables shared by all waves, with one extra wrap-around entry.
     */
    private static final float[] SIN = new float[SEGMENTS + 1];
    private static final float[] COS = new float[SEGMENTS + 1];
    /**
     * Live waves, oldest first, so removeFirst evicts the oldest; addImpact, clear and extract all
     * change this list.
     */
    private static final List<ActiveWave> WAVES = new ArrayList<>(MAX_WAVES);
    /**
     * Key under which extract hands the frame's snapshot to submit through the level render state.
     */
    private static final RenderStateDataKey<List<FrameWave>> FRAME_WAVES = RenderStateDataKey.create(() -> "macequake shockwaves");
    /**
     * Built on the debug-quads pipeline, with sorting on upload enabled for the overlapping
     * translucent bands.
     */
    private static final RenderType SHOCKWAVE = RenderType.create(
            "macequake_shockwave",
            RenderSetup.builder(RenderPipelines.DEBUG_QUADS)
                    .sortOnUpload()
                    .createRenderSetup()
    );

    /**
     * Level that the queued waves belong to; a mismatch in addImpact or extract clears everything.
     */
    private static ClientLevel impactLevel;
    /**
     * Value of System.nanoTime at the previous extract; 0 means there is no baseline, so the next
     * frame advances ages by zero.
     */
    private static long lastFrameNanos;
    /**
     * Guards register so the event listeners are added only once.
     */
    private static boolean registered;

    static {
        for (int i = 0; i < SEGMENTS; i++) {
            double angle = Math.PI * 2.0 * i / SEGMENTS;
            SIN[i] = (float) Math.sin(angle);
            COS[i] = (float) Math.cos(angle);
        }
        // Copies the first entry instead of computing the angle 2π, so the closing vertex lands
        // exactly on the first one and the ring shows no seam.
        SIN[SEGMENTS] = SIN[0];
        COS[SEGMENTS] = COS[0];
    }

    private ShockwaveRenderer() {
    }

    /**
     * Hooks extract to the end of level extraction and submit to submit collection; later calls do
     * nothing.
     */
    public static void register() {
        if (registered) return;
        registered = true;
        LevelExtractionEvents.END_EXTRACTION.register(ShockwaveRenderer::extract);
        LevelRenderEvents.COLLECT_SUBMITS.register(ShockwaveRenderer::submit);
    }

    /**
     * Ignores the call when no level is loaded or any input is NaN or infinite. Strength is
     * clamped to 0..1, and the seed sets the ring's size and wobble.
     */
    public static void addImpact(double x, double y, double z, float strength, int seed) {
        ClientLevel current = Minecraft.getInstance().level;
        if (current == null || !Double.isFinite(x) || !Double.isFinite(y)
                || !Double.isFinite(z) || !Float.isFinite(strength)) {
            return;
        }
        // After a world change, the waves from the old level are dropped before this one is added.
        if (impactLevel != current) clear();
        impactLevel = current;
        // Restarts the frame clock when no waves were live, so the first extract measures from
        // this moment.
        if (WAVES.isEmpty()) lastFrameNanos = System.nanoTime();
        while (WAVES.size() >= MAX_WAVES) WAVES.removeFirst();
        WAVES.add(new ActiveWave(x, y, z, Math.clamp(strength, 0.0f, 1.0f), seed));
    }

    /**
     * Also resets the level and the clock, so the next extract advances ages by zero.
     */
    public static void clear() {
        WAVES.clear();
        impactLevel = null;
        lastFrameNanos = 0L;
    }

    private static void extract(LevelExtractionContext context) {
        if (impactLevel != context.level()) clear();
        long now = System.nanoTime();
        // Frame time in seconds, capped at 0.1 s: a 0.5 s hitch ages each wave by only 0.1 s.
        float elapsed = lastFrameNanos == 0L ? 0.0f : Math.clamp((now - lastFrameNanos) / 1_000_000_000.0f, 0.0f, 0.1f);
        lastFrameNanos = now;
        // The clock is still updated before this line, so a pause freezes the waves without a jump
        // in age on resume.
        if (Minecraft.getInstance().isPaused()) elapsed = 0.0f;

        List<FrameWave> snapshot = new ArrayList<>(WAVES.size());
        // Walks backwards so remove(i) never shifts entries still to be visited; as a result the
        // snapshot lists the newest waves first.
        for (int i = WAVES.size() - 1; i >= 0; i--) {
            ActiveWave wave = WAVES.get(i);
            wave.age += elapsed;
            if (wave.age >= LIFETIME_SECONDS) {
                WAVES.remove(i);
            } else {
                snapshot.add(new FrameWave(wave.x, wave.y, wave.z, wave.strength, wave.age, wave.radiusScale, wave.radialShape));
            }
        }
        // Stores an unmodifiable copy, so submit sees a fixed set even if WAVES changes after
        // extraction.
        context.levelState().setData(FRAME_WAVES, List.copyOf(snapshot));
    }

    private static void submit(LevelRenderContext context) {
        List<FrameWave> waves = context.levelState().getData(FRAME_WAVES);
        // If this frame stored no snapshot, or it is empty, nothing is drawn.
        if (waves == null || waves.isEmpty()) return;
        Vec3 camera = context.levelState().cameraRenderState.pos;
        PoseStack poseStack = context.poseStack();
        for (FrameWave wave : waves) {
            // Skips waves centred more than 96 blocks from the camera, comparing squared
            // distances.
            if (camera.distanceToSqr(wave.x, wave.y, wave.z) > 96.0 * 96.0) continue;
            poseStack.pushPose();
            // Vertices are built relative to the impact point in camera space, which keeps the
            // coordinates small.
            poseStack.translate(wave.x - camera.x, wave.y - camera.y, wave.z - camera.z);
            // The lambda captures this wave; the push and pop around it keep each translation from
            // leaking into the next wave.
            context.submitNodeCollector().submitCustomGeometry(poseStack, SHOCKWAVE, (pose, buffer) -> drawWave(pose, buffer, wave));
            poseStack.popPose();
        }
    }

    private static void drawWave(PoseStack.Pose pose, VertexConsumer buffer, FrameWave wave) {
        // Strength 0 at scale 1 gives a final radius of 5 blocks, and strength 1 gives 11.5.
        float maxRadius = (5.0f + wave.strength * 6.5f) * wave.radiusScale;

        // The main ring lasts 1.15 s at strength 0 and 1.4 s at strength 1; at strength 1 and age
        // 0.7 s, progress is 0.5.
        float ringProgress = wave.age / (1.15f + wave.strength * 0.25f);
        if (ringProgress < 1.0f) {
            // At progress 0.5, strength 1 and scale 1: easeOut gives 0.75, so the radius is 0.55 +
            // 11.5 × 0.75 = 9.175.
            float radius = 0.55f + maxRadius * easeOut(ringProgress);
            float fade = fade(ringProgress);
            float ribbon = 0.45f + wave.strength * 0.4f;
            // Curtain height shrinks to 45% of its starting value as progress reaches 1.
            float thickness = (0.85f + wave.strength * 1.1f) * (1.0f - ringProgress * 0.55f);

            // Flat ribbon along the ground.
            band(pose, buffer, wave, radius - ribbon, 0.05f, 0f, radius - ribbon * 0.25f, 0.08f, 170f * fade, 145, 225, 255);
            // This middle band is the bright crest; the bands on either side ramp alpha down to 0,
            // so the ribbon's edges blend out.
            band(pose, buffer, wave, radius - ribbon * 0.25f, 0.08f, 245f * fade, radius + ribbon * 0.15f, 0.08f, 235f * fade, 245, 252, 255);
            band(pose, buffer, wave, radius + ribbon * 0.15f, 0.08f, 200f * fade, radius + ribbon * 0.8f, 0.05f, 0f, 195, 240, 255);

            // Rising curtain behind the wavefront.
            band(pose, buffer, wave, radius, 0.08f, 195f * fade, radius - ribbon * 0.18f, thickness * 0.25f, 125f * fade, 225, 248, 255);
            // The curtain climbs inward from the front, reaching its full height 0.8 ribbon widths
            // behind it, where alpha falls to 0.
            band(pose, buffer, wave, radius - ribbon * 0.18f, thickness * 0.25f, 125f * fade, radius - ribbon * 0.8f, thickness, 0f, 135, 218, 255);
        }

        // Progress stays negative until age 0.2 s, so the contact ring is skipped before then.
        float contactProgress = (wave.age - 0.2f) / (1.45f + wave.strength * 0.25f);
        if (contactProgress >= 0f && contactProgress < 1f) {
            // Growth stops at 84% of the main ring's maximum radius, so the contact ring stays
            // inside it.
            float contactRadius = 0.45f + maxRadius * 0.84f * easeOut(contactProgress);
            float contactFade = fade(contactProgress);
            float contactWidth = 0.22f + wave.strength * 0.25f;

            // Trailing contact ring, starting 0.2 s after the impact.
            band(pose, buffer, wave, contactRadius - contactWidth, 0.19f, 0f, contactRadius, 0.23f, 200f * contactFade, 205, 243, 255);
            band(pose, buffer, wave, contactRadius, 0.23f, 200f * contactFade, contactRadius + contactWidth, 0.20f, 0f, 245, 252, 255);
            // This band rises inward from the contact radius to a height of 0.5 to 0.75 blocks.
            band(pose, buffer, wave, contactRadius, 0.23f, 155f * contactFade, contactRadius - contactWidth, 0.5f + wave.strength * 0.25f, 0f, 180, 233, 255);
        }
    }

    /**
     * Emits one quad per segment, joining the inner circle to the outer one; each edge has its own
     * height and alpha, and all four vertices share one colour.
     */
    private static void band(
            PoseStack.Pose pose,
            VertexConsumer buffer,
            FrameWave wave,
            float innerRadius,
            float innerY,
            float innerAlpha,
            float outerRadius,
            float outerY,
            float outerAlpha,
            int red,
            int green,
            int blue
    ) {
        // Floors the radii at 0.05, so bands whose radius comes out small or negative (such as
        // radius - ribbon early on) stay just outside the centre.
        innerRadius = Math.max(0.05f, innerRadius);
        outerRadius = Math.max(0.05f, outerRadius);
        // Alpha is rounded and clamped to 0..255 before it goes into the vertex colour.
        int iAlpha = Math.clamp(Math.round(innerAlpha), 0, 255);
        int oAlpha = Math.clamp(Math.round(outerAlpha), 0, 255);
        for (int i = 0; i < SEGMENTS; i++) {
            vertex(pose, buffer, wave, i, innerRadius, innerY, red, green, blue, iAlpha);
            vertex(pose, buffer, wave, i + 1, innerRadius, innerY, red, green, blue, iAlpha);
            vertex(pose, buffer, wave, i + 1, outerRadius, outerY, red, green, blue, oAlpha);
            vertex(pose, buffer, wave, i, outerRadius, outerY, red, green, blue, oAlpha);
        }
    }

    private static void vertex(
            PoseStack.Pose pose,
            VertexConsumer buffer,
            FrameWave wave,
            int segment,
            float radius,
            float y,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        // Scales the radius by this wave's wobble factor for the segment, which is within ±2.5%.
        radius *= wave.radialShape[segment];
        buffer.addVertex(pose, COS[segment] * radius, y, SIN[segment] * radius).setColor(red, green, blue, alpha);
    }

    /**
     * Quadratic ease-out: 0 gives 0, 0.5 gives 0.75 and 1 gives 1, so the motion is fast at first
     * and slows at the end.
     */
    private static float easeOut(float value) {
        return 1.0f - (1.0f - value) * (1.0f - value);
    }

    private static float fade(float value) {
        // Holds at 1 until progress 0.36, then smoothsteps to 0 by 1. For example, 0.68 gives
        // linear = 0.5 and a fade of 0.5.
        float linear = Math.clamp((value - 0.36f) / 0.64f, 0.0f, 1.0f);
        return 1.0f - linear * linear * (3.0f - 2.0f * linear);
    }

    /**
     * Per-wave state; only age changes after construction, and only in extract.
     */
    private static final class ActiveWave {
        final double x;
        final double y;
        final double z;
        final float strength;
        final float radiusScale;
        final float[] radialShape = new float[SEGMENTS + 1];
        float age;

        ActiveWave(double x, double y, double z, float strength, int seed) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.strength = strength;
            // The low 8 bits of the seed set a size scale from 0.94 to 1.06.
            this.radiusScale = 0.94f + (seed & 0xFF) / 255.0f * 0.12f;
            // The next 16 bits set the wobble's phase, from 0 to 2π.
            double phase = (seed >>> 8 & 0xFFFF) / 65535.0 * Math.PI * 2.0;
            for (int i = 0; i < SEGMENTS; i++) {
                // Three sine periods around the ring, with an amplitude of 0.025.
                radialShape[i] = 1.0f + (float) Math.sin(i * Math.PI * 6.0 / SEGMENTS + phase) * 0.025f;
            }
            // The wrap entry matches segment 0, so the closing quad meets the first without a gap.
            radialShape[SEGMENTS] = radialShape[0];
        }
    }

    /**
     * Per-frame copy of a wave's drawing inputs, stored in the render state for submit.
     */
    private record FrameWave(double x, double y, double z, float strength, float age, float radiusScale, float[] radialShape) {
    }
}
