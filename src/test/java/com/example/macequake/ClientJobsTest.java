/*
 * Drives a single-player world through client ticks and rendered frames to check the client-side
 * effects of a mace smash: particle rings, bystander camera shake, the fall zoom, and the tracking
 * shot after the attacker's own smash. Each test opens a fresh world and disconnects and stops the
 * server afterwards. smash sets fall distance and downward speed and then attacks the mob near C.
 * tick returns only the particles added during one client tick, and frame renders once and returns
 * the camera state that gap, cam and the other helpers read.
 */
package com.example.macequake;

import static com.example.macequake.MacequakeCinematicCamera.isActive;
import static net.minecraft.core.particles.ParticleTypes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.IntStream;
import net.minecraft.client.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.*;

class ClientJobsTest {
    /**
     * C is the impact point: smash finds its target within 0.2 of it, put places the player
     * relative to it, and radius measures ring size from it.
     */
    private static final Vec3 C = new Vec3(0.5, 0.15, 0.5);
    private Minecraft mc;
    private MinecraftServer server;
    private ServerPlayer attacker;

    @BeforeEach
    void open() {
        mc = Main.openWorld();
        server = mc.getSingleplayerServer();
        attacker = server.getPlayerList().getPlayers().getFirst();
    }

    @AfterEach
    void close() {
        mc.disconnect();
        server.stopServer();
    }

    @Test
    void ringsArriveAtAgesZeroTwoFourSixAndWiden() {
        smash(attacker);
        var arrival = tick();
        // The arrival tick holds exactly these three particle types, while later ring ticks must
        // carry GUST but no ELECTRIC_SPARK.
        assertEquals(Set.of(END_ROD, GUST, ELECTRIC_SPARK), Set.copyOf(arrival.stream().map(Particle::type).toList()));
        long ring = count(arrival, END_ROD);
        double radius = radius(arrival);
        for (int age = 2; age <= 17; age++) {
            var added = tick();
            // Rings appear only at even ages up to 6, with age 0 being the arrival tick, so ages
            // 3, 5 and 7 to 17 must add nothing.
            if (age % 2 == 1 || age > 6) {
                assertEquals(List.of(), added);
                continue;
            }
            assertEquals(ring, count(added, END_ROD));
            assertTrue(count(added, GUST) > 0 && count(added, ELECTRIC_SPARK) == 0);
            // Each ring's mean horizontal END_ROD distance from C must exceed the previous ring's.
            assertTrue(radius(added) > radius);
            radius = radius(added);
        }
    }

    @Test
    void ringsCapAtEightFreezeWhenPausedAndNeedALevel() {
        for (int i = 0; i < 9; i++) smash(attacker);
        // Nine smashes land in one tick, so dividing the arrival's END_ROD count by 9 gives one
        // ring's size.
        long ring = count(tick(), END_ROD) / 9;
        mc.setPaused(true);
        assertEquals(List.of(), tick());
        mc.setPaused(false);
        // At age 2, only eight rings' worth of particles appear, not nine.
        assertEquals(8 * ring, count(tick(), END_ROD));
        smash(attacker);
        var level = mc.level;
        // A smash that reaches a tick with no level must leave nothing queued: after the level is
        // restored, five ticks add no particles.
        mc.level = null;
        tick();
        mc.level = level;
        for (int i = 0; i < 5; i++) assertEquals(List.of(), tick());
    }

    @Test
    void bystanderViewShakesLessWithDistanceAndTime() {
        var other = new ServerPlayer(server.overworld(), UUID.randomUUID(), "Other");
        other.setMainHandItem(new ItemStack(new MaceItem()));
        smash(other);
        tick();
        // A smash by another player must not start the cinematic camera.
        assertFalse(isActive());
        put(0);
        var near = frame(0);
        Vec3 shift = near.pos.subtract(eyes());
        assertTrue(shift.length() > 0.02);
        put(16);
        var mid = frame(0);
        assertEquals(0, mid.pos.subtract(eyes()).subtract(shift.scale(0.5)).length(), 1e-6);
        assertEquals(near.yRot / 2, mid.yRot, 1e-4);
        put(32);
        assertEquals(0, gap());
        put(0);
        for (int i = 0; i < 14; i++) tick();
        // After 14 more ticks the shake is under 0.002 blocks at partial tick 0.95, and one tick
        // later it is exactly zero.
        assertTrue(frame(0.95F).pos.distanceTo(eyes()) < 0.002);
        tick();
        assertEquals(0, gap());
    }

    @Test
    void fallCinematicZoomsOnFastFallFlightOrGlideNotInAShot() {
        // base is m11 of a projection with a 70° vertical FOV, so m11 divided by base is the zoom
        // factor in the last column. For example, 0.93 for a fast fall with 9.5 blocks fallen, and
        // 1 when standing, falling slowly, or moving fast on the ground.
        double base = 1 / Math.tan(Math.toRadians(35));
        // motion x, motion y, fall distance, on ground, gliding, expected zoom
        double[][] cases = {{0, 0, 0, 1, 0, 1}, {0, -0.3, 9.5, 0, 0, 1}, {3.2, 0, 0, 1, 0, 1}, {0, -1.7, 9.5, 0, 0, 0.93},
            {0, -1.7, 0.3, 0, 0, 0.985125}, {3.2, 0, 0, 0, 0, 0.9048}, {2, 0, 0, 0, 1, 0.93}};
        for (double[] c : cases) {
            var p = mc.player;
            p.setDeltaMovement(new Vec3(c[0], c[1], 0));
            p.fallDistance = c[2];
            p.setOnGround(c[3] == 1);
            p.setFallFlying(c[4] == 1);
            var s = frame(0);
            assertEquals(c[5], s.projectionMatrix.m11() / base, 1e-5, Arrays.toString(c));
            // Zoom 1 must coincide with the camera sitting at the eyes with zero pitch, and any
            // zoom must also move or pitch the camera.
            assertEquals(c[5] == 1, s.pos.distanceTo(eyes()) == 0 && s.xRot == 0);
        }
        smash(attacker);
        tick();
        float m11 = frame(0).projectionMatrix.m11();
        // During a smash's shot the projection follows the camera's own FOV rather than the fall
        // zoom.
        assertEquals(1 / Math.tan(Math.toRadians(cam().calculateFov(0) / 2)), m11, 1e-5);
    }

    @Test
    void trackingShotAimsAtPlayerPunchesFovAndBlendsBack() throws InterruptedException {
        shot();
        var s = frame(0);
        assertTrue(cam().isDetached() && s.pos.distanceTo(chest()) > 3);
        assertEquals(63, cam().calculateFov(0), 1e-4);
        double yaw = Math.toRadians(s.yRot), pitch = Math.toRadians(s.xRot), d = s.pos.distanceTo(chest());
        // This rebuilds the look point d blocks ahead from yaw and pitch, with forward being (-sin
        // yaw·cos pitch, -sin pitch, cos yaw·cos pitch). It must land on the chest within 1e-3.
        Vec3 aim = s.pos.add(-Math.sin(yaw) * Math.cos(pitch) * d, -Math.sin(pitch) * d, Math.cos(yaw) * Math.cos(pitch) * d);
        assertEquals(0, aim.distanceTo(chest()), 1e-3);
        List<Double> gaps = new ArrayList<>();
        // Samples the camera gap every 40 ms of real time until the shot ends, for at most 100
        // samples.
        for (int i = 0; i < 100 && isActive(); i++) {
            Thread.sleep(40);
            gaps.add(gap());
        }
        int i = 0;
        while (gaps.get(i) > 2) i++;
        assertTrue(gaps.get(i) > 0 && gaps.getLast() == 0, gaps::toString);
        for (; i < gaps.size() - 1; i++) assertTrue(gaps.get(i + 1) <= gaps.get(i), gaps::toString);
        assertFalse(cam().isDetached());
        assertEquals(70, cam().calculateFov(0));
    }

    @Test
    void trackingStylesCycleAllFourNeverTwiceInARow() {
        List<Integer> styles = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            shot();
            double h = frame(0).pos.y - chest().y;
            // Sorts the shot into a style by the camera's height above the chest, using bands
            // split at 2.6, 4.1 and 5.6 blocks.
            styles.add(h < 2.6 ? 0 : h < 4.1 ? 1 : h < 5.6 ? 2 : 3);
            if (i > 0) assertNotEquals(styles.get(i - 1), styles.get(i), styles::toString);
        }
        // Some phase k from 0 to 3 must split the 20 styles into four consecutive blocks of four
        // that each contain all four styles. For k = 3, the last block is indices 15 to 18.
        assertTrue(IntStream.range(0, 4).anyMatch(k -> IntStream.range(0, 4)
            .allMatch(b -> new HashSet<>(styles.subList(k + 4 * b, k + 4 * b + 4)).size() == 4)), styles::toString);
    }

    @Test
    void trackingShotKeepsOffWallsOrIsDropped() {
        box(5);
        shot();
        var s = frame(0);
        assertTrue(cam().isDetached() && s.pos.distanceTo(chest()) >= 3);
        var ray = new ClipContext(chest(), s.pos, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, mc.player);
        // The line from chest to camera must be clear of blocks.
        assertEquals(HitResult.Type.MISS, mc.level.clip(ray).getType());
        box(2);
        shot();
        // In a radius-2 box the shot is dropped entirely: the camera stays at the eyes and nothing
        // is active.
        assertEquals(0, gap());
        assertFalse(cam().isDetached() || isActive());
    }

    @Test
    void trackingShotEndsOnScreenPerspectiveSleepOrDeath() {
        // The four interruptions are opening a screen, switching to third person, sleeping, and
        // dying. After each one, the next frame must be back at the eyes.
        for (Runnable end : List.<Runnable>of(() -> mc.gui.setScreen(new Screen()),
                () -> mc.options.setCameraType(CameraType.THIRD_PERSON_BACK), () -> mc.player.setSleeping(true), mc.player::kill)) {
            shot();
            frame(0);
            assertTrue(cam().isDetached());
            end.run();
            assertEquals(0, gap());
            assertFalse(cam().isDetached() || isActive());
            mc.gui.setScreen(null);
            mc.player.setSleeping(false);
        }
    }

    @Test
    void disconnectClearsEveryEffect() {
        smash(attacker);
        tick();
        var level = mc.level;
        var player = mc.player;
        frame(0);
        var r = mc.gameRenderer;
        // Before disconnecting, every effect is present: a detached camera, HUD fills, submitted
        // geometry and a processed post effect.
        assertTrue(cam().isDetached() && !r.hud.fills.isEmpty() && !r.submits.geometries.isEmpty() && r.processedEffect != null);
        mc.disconnect();
        // Level and player are put back so frames and ticks can run again, and no effect may
        // return.
        mc.level = level;
        mc.player = player;
        assertEquals(0, gap());
        assertFalse(cam().isDetached() || isActive() || !r.hud.fills.isEmpty() || !r.submits.geometries.isEmpty() || r.processedEffect != null);
        assertEquals(List.of(), tick());
        assertEquals(List.of(), tick());
    }

    private void smash(Player p) {
        p.fallDistance = 9.5;
        p.setDeltaMovement(new Vec3(0, -1.7, 0));
        p.attack(server.overworld().getEntitiesOfClass(LivingEntity.class, new AABB(C, C).inflate(0.2), e -> !(e instanceof Player)).getFirst());
    }

    // The attacker's smash, its impact aged out so no shake moves the shot.
    private void shot() {
        smash(attacker);
        // Sixteen ticks is one more than the 15 that the bystander test finds the shake needs to
        // reach zero.
        for (int i = 0; i < 16; i++) tick();
    }

    private List<Particle> tick() {
        var all = mc.particleEngine.particles;
        int n = all.size();
        mc.tick();
        // Returns only the entries appended during this tick, by slicing from the size taken
        // before it.
        return List.copyOf(all.subList(n, all.size()));
    }

    private CameraRenderState frame(float partialTick) {
        mc.gameRenderer.render(new DeltaTracker(partialTick), true);
        return mc.gameRenderer.levelRenderState.cameraRenderState;
    }

    private Camera cam() { return mc.gameRenderer.getMainCamera(); }

    private Vec3 eyes() { return mc.player.getEyePosition(0); }

    private double gap() { return frame(0).pos.distanceTo(eyes()); }

    /**
     * Chest height is 0.52 of the player's bounding-box height.
     */
    private Vec3 chest() { return mc.player.position().add(0, mc.player.getBbHeight() * 0.52, 0); }

    private void put(double dx) {
        for (int i = 0; i < 2; i++) mc.player.setPos(C.x + dx, C.y - mc.player.getBbHeight() * 0.85, C.z);
    }

    private void box(int r) {
        // Places the walls where the horizontal Chebyshev distance equals r, and the roof at y =
        // r, with no floor. z is shifted by -1, so for r = 2 the walls stand at z = -3 and z = 1.
        for (int x = -r; x <= r; x++) for (int y = 0; y <= r; y++) for (int z = -r; z <= r; z++)
            if (Math.max(Math.abs(x), Math.abs(z)) == r || y == r) server.overworld().setBlock(new BlockPos(x, y, z - 1), BlockState.STONE);
    }

    private static long count(List<Particle> ps, Object type) {
        return ps.stream().filter(p -> p.type() == type).count();
    }

    private static double radius(List<Particle> ps) {
        // Averages the horizontal distance of END_ROD particles from C, giving 0 when there are
        // none.
        return ps.stream().filter(p -> p.type() == END_ROD).mapToDouble(p -> Math.hypot(p.position().x - C.x, p.position().z - C.z)).average().orElse(0);
    }
}
