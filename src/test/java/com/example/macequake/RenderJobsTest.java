/*
 * Renders frames against the real clock to check the render side of an impact. It checks which
 * post effect GameRenderer processes each frame, the HUD flash and ray fills, the WarpConfig
 * uniform and its buffer, and the submitted shockwave geometry. open loads the three post chains
 * and renders one frame. smash attacks the mob near the origin and ticks the client so the Impact
 * payload arrives, then returns the payload's strength for the expected formulas.
 */
package com.example.macequake;

import static org.junit.jupiter.api.Assertions.*;

import com.example.macequake.mixin.*;
import com.mojang.blaze3d.buffers.GpuBuffer;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Fill;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.*;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector2f;
import org.junit.jupiter.api.*;

class RenderJobsTest {
    private static final Identifier NEG = id("impact_negative"), CON = id("impact_contrast"), WARP = id("impact_warp");
    private Minecraft client;
    private MinecraftServer server;
    private GameRenderer r;

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("macequake", path);
    }

    @BeforeEach
    void open() {
        client = Main.openWorld();
        server = client.getSingleplayerServer();
        r = client.gameRenderer;
        // The chains are loaded before any impact so warpBuffer can read the warp pass's original
        // uniform buffer.
        for (Identifier e : List.of(NEG, CON, WARP)) client.getShaderManager().getPostChain(e, LevelTargetBundle.MAIN_TARGETS);
        frame();
    }

    @AfterEach
    void close() {
        server.stopServer();
        client.disconnect();
    }

    private float smash(int hits) {
        var p = server.getPlayerList().getPlayers().getFirst();
        Vec3 at = new Vec3(0.5, 0, 0.5);
        var target = server.overworld().getEntitiesOfClass(LivingEntity.class, new AABB(at, at), e -> true).getFirst();
        for (int i = 0; i < hits; i++) {
            p.fallDistance = 9.5;
            p.setDeltaMovement(new Vec3(0, -1.7, 0));
            p.attack(target);
        }
        client.tick();
        return ((MacequakeNetwork.Impact) client.receivedPayloads.getLast()).strength();
    }

    private void frame() {
        r.render(new DeltaTracker(0f), true);
    }

    private GameRendererAccessor acc() {
        return (GameRendererAccessor) r;
    }

    private int particles() {
        return r.levelRenderState.particlesRenderState.particles.size();
    }

    private float[] warp() {
        // Judging by the assertions, WarpConfig holds amount, progress, aspect ratio and 0.
        return r.processedChain.uniformValues("WarpConfig");
    }

    private GpuBuffer warpBuffer() {
        var chain = (PostChainAccessor) client.getShaderManager().getPostChain(WARP, LevelTargetBundle.MAIN_TARGETS);
        return ((PostPassAccessor) chain.macequake$passes().getFirst()).macequake$uniforms().get("WarpConfig");
    }

    /**
     * Warp amount is sin(πp)·(1−p)·(0.65+0.35s). For example, p = 0.5 and s = 1 give 1 × 0.5 × 1 =
     * 0.5, and the amount is 0 at both p = 0 and p = 1.
     */
    private static float amount(float progress, float strength) {
        return (float) Math.sin(Math.PI * progress) * (1 - progress) * (0.65f + strength * 0.35f);
    }

    /**
     * Counts the edges the age has reached, giving 0 below 0.075 s and 6 from 1.25 s. Regimes 0
     * and 2 are white flashes under NEG, 1 and 3 are dark flashes under CON, 4 is the fading rays
     * with warp, 5 is warp only, and 6 is nothing.
     */
    private static int regime(double age) {
        int k = 0;
        for (double edge : new double[] {0.075, 0.15, 0.225, 0.3, 0.44, 1.25}) k += age >= edge ? 1 : 0;
        return k;
    }

    private double width() {
        var x = r.submits.geometries.getFirst().vertices().stream().mapToDouble(v -> v[0]).summaryStatistics();
        return x.getMax() - x.getMin();
    }

    @Test
    void impactFrameSwapsEffectForTheFrameFlashesRaysHidesParticles() throws Exception {
        Identifier blur = id("blur");
        acc().macequake$setPostEffect(blur);
        // A user effect is set and left inactive so the test can show that the impact frame puts
        // both back afterwards.
        acc().macequake$setEffectActive(false);
        float s = smash(1);
        frame();
        assertEquals(NEG, r.processedEffect);
        assertEquals(blur, r.currentPostEffect());
        assertFalse(acc().macequake$isEffectActive());
        assertEquals(0, particles());
        List<Fill> fills = r.hud.fills;
        assertEquals(13, fills.size());
        // Flash alpha is round(26 + 12s); for example s = 0.59 gives round(33.08) = 33, over
        // white.
        assertEquals(Math.round(26 + s * 12) << 24 | 0xFFFFFF, fills.get(0).color());
        // Rays radiate from the centre of a 427×240 screen. Each ray's first corner lies i·30°
        // from the first ray's, and its far corner sits (int) hypot(427, 240) = 489 pixels out,
        // past the screen's corners.
        Vector2f c = new Vector2f(213.5f, 120);
        double first = 0;
        for (int i = 0; i < 12; i++) {
            Fill ray = fills.get(i + 1);
            Vector2f v = new Vector2f(ray.corners().get(0)).sub(c);
            double angle = Math.atan2(v.y, v.x);
            first = i == 0 ? angle : first;
            assertEquals(0xBE000000, ray.color());
            assertEquals(1, Math.cos(angle - first - i * Math.PI / 6), 1e-5);
            assertEquals((int) Math.hypot(427, 240), ray.corners().get(1).distance(c), 0.01);
        }

        r.clearPostEffect();
        frame();
        assertNull(r.currentPostEffect());
        acc().macequake$setPostEffect(blur);
        MacequakeClient.beginImpactFrame(r);
        frame();
        assertEquals(blur, r.currentPostEffect());
        // An effect set between frames survives the swap and comes back current and active.
        assertTrue(acc().macequake$isEffectActive());

        MacequakeCinematicCamera.clear();
        frame();
        assertTrue(particles() > 0);
        Thread.sleep(150);
        frame();
        // After about 150 ms the age falls in regime 1, the dark beat, so CON is processed.
        assertEquals(CON, r.processedEffect);
    }

    @Test
    void warpWritesWarpConfigThroughCopyWritableBuffer() throws Exception {
        GpuBuffer uniformOnly = warpBuffer();
        float s = smash(1);
        // Clearing the flash frames lets the warp show from the first frame.
        ImpactFrames.clear();
        frame();
        assertEquals(WARP, r.processedEffect);
        // The warp is processed without becoming the current post effect.
        assertNull(r.currentPostEffect());
        // At age 0 both amount and progress are 0, and the aspect ratio is 854/480.
        assertArrayEquals(new float[] {0, 0, 854 / 480f, 0}, warp());
        GpuBuffer writable = warpBuffer();
        assertTrue(uniformOnly.isClosed());
        // The first write swaps in a new buffer with COPY_DST usage and closes the uniform-only
        // one.
        assertNotEquals(0, writable.usage() & GpuBuffer.USAGE_COPY_DST);
        Thread.sleep(150);
        frame();
        // The clock caps a frame at 0.1 s, so the 150 ms sleep counts as 0.1 s, and progress is
        // 0.1 / 1.25 = 0.08.
        assertArrayEquals(new float[] {amount(0.08f, s), 0.08f, 854 / 480f, 0}, warp(), 1e-6f);
        assertSame(writable, warpBuffer());
    }

    @Test
    void shockwaveQuadsGrowWithRealTime() throws Exception {
        assertTrue(r.submits.geometries.isEmpty());
        smash(1);
        frame();
        var wave = r.submits.geometries.getFirst();
        assertEquals(1, r.submits.geometries.size());
        assertSame(RenderPipelines.DEBUG_QUADS, wave.renderType().setup().pipeline());
        // 5 × 72 quads of 4 vertices each.
        assertEquals(5 * 72 * 4, wave.vertices().size());
        double mid = wave.vertices().stream().mapToDouble(v -> v[0]).average().orElse(0), w0 = width();
        // Vertices are camera-relative, centred on the impact's x of 0.5.
        assertEquals(0.5 - r.levelRenderState.cameraRenderState.pos.x, mid, 0.05);
        Thread.sleep(150);
        frame();
        double w1 = width();
        frame();
        // Growth slows: the gain over the first capped 0.1 s exceeds five times the gain over the
        // next, near-instant frame.
        assertTrue(w1 - w0 > 5 * (width() - w1));
    }

    @Test
    void beatsFadeWarpAndSixShockwavesFollowRealTime() throws Exception {
        long t0 = System.nanoTime();
        float s = smash(7);
        long pb = 0, pa = 0, f0 = 0, f1 = 0;
        double lostLo = 0, lostHi = 0;
        int seen = 0;
        for (int n = 0; ; n++) {
            long b = System.nanoTime();
            frame();
            long a = System.nanoTime();
            if (n == 0) {
                f0 = b;
                f1 = a;
            } else { // clocks cap a frame at 0.1 s
                // Time beyond the 0.1 s cap between frames is lost to the effect clocks. It is
                // summed once as a lower bound and once as an upper bound.
                lostLo += Math.max(0, (b - pa) / 1e9 - 0.1);
                lostHi += Math.max(0, (a - pb) / 1e9 - 0.1);
            }
            pb = b;
            pa = a;
            // lo and hi bracket the effect's age at this frame. lo runs from the end of the first
            // frame to the start of this one, and hi runs from the start of the first to the end
            // of this one, each minus the lost time.
            double lo = (b - f1) / 1e9 - lostHi, hi = (a - f0) / 1e9 - lostLo;
            int k = regime(lo - 1e-3);
            List<Fill> fills = r.hud.fills;
            // Checks only when both bounds, with 1 ms slack, fall in the same regime.
            if (k == regime(hi + 1e-3)) {
                seen |= 1 << k;
                boolean white = k % 2 == 0;
                if (k < 4) {
                    assertEquals(white ? NEG : CON, r.processedEffect);
                    assertEquals(13, fills.size());
                    assertEquals(Math.round(26 + s * 12) << 24 | (white ? 0xFFFFFF : 0), fills.get(0).color());
                    assertEquals(0xBE000000 | (white ? 0 : 0xFFFFFF), fills.get(1).color());
                    assertEquals(0, particles());
                } else {
                    assertEquals(k < 6 ? WARP : null, r.processedEffect);
                    assertEquals(k == 4 ? 12 : 0, fills.size());
                    assertTrue(MacequakeCinematicCamera.isActive() && particles() > 0);
                }
                if (k == 4) {
                    int alpha = fills.get(0).color() >>> 24;
                    assertEquals(0xFFFFFF, fills.get(0).color() & 0xFFFFFF);
                    // The fade alpha falls linearly from 190 at 0.3 s to 0 at 0.44 s. For example,
                    // age 0.37 gives 190 × 0.07 / 0.14 = 95.
                    assertTrue(alpha >= (int) (190 * (0.44 - hi) / 0.14) - 1 && alpha <= (int) (190 * (0.44 - lo) / 0.14) + 1);
                }
                if (k == 4 || k == 5) {
                    float p = warp()[1];
                    // Progress is age / 1.25 s.
                    assertTrue(p >= lo / 1.25 - 1e-3 && p <= hi / 1.25 + 1e-3);
                    assertEquals(amount(p, s), warp()[0], 1e-6);
                }
            }
            // Six shockwaves stay submitted until about 2.1 s after the smash began, counting from
            // t0.
            if (hi + (f1 - t0) / 1e9 < 2.099) assertEquals(6, r.submits.geometries.size());
            if (lo > 2.101) {
                assertTrue(r.submits.geometries.isEmpty());
                break;
            }
            Thread.sleep(12);
        }
        // 0x7F means every regime from 0 to 6 was seen at least once.
        assertEquals(0x7F, seen);
        Thread.sleep(100);
        smash(1);
        frame();
        // A smash made after the old waves are gone starts a narrow new wave.
        assertTrue(width() < 3.5, "fresh wave");
    }
}
