// Stand-in for Minecraft's client main, and the example: opens a singleplayer world (integrated server and client
// in one process), runs each "/" line of standard input as the player, lets the player fall and smash the target
// with a mace, runs about three seconds of ticks and frames, and prints what a player would see or hear.
// Arguments: fall height in blocks, downward speed in blocks per tick, and "wall" for a wall beside the target.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Main {
    private Main() {
    }

    /**
     * A floor of stone 16 blocks round the origin over bedrock (top at y = -1), a target mob at the origin, a
     * bystander 2.5 blocks east, and the owner's player 1.5 blocks north holding a mace; its client shares the
     * server player's entity id.
     */
    public static Minecraft openWorld() {
        UUID id = UUID.nameUUIDFromBytes("Player".getBytes());
        MinecraftServer server = new MinecraftServer(new NameAndId(id, "Player"));
        ServerLevel level = server.overworld();
        for (int x = -16; x < 16; x++) {
            for (int z = -16; z < 16; z++) {
                for (int y = -5; y < 0; y++) level.setBlock(new BlockPos(x, y, z), y == -5 ? BlockState.BEDROCK : BlockState.STONE);
            }
        }
        spawn(level, new LivingEntity(level, "target"), 0.5, 0.0, 0.5);
        spawn(level, new LivingEntity(level, "bystander"), 3.0, 0.0, 1.0);
        ServerPlayer player = spawn(level, new ServerPlayer(level, id, "Player"), 0.5, 0.0, -1.0);
        player.setMainHandItem(new ItemStack(new MaceItem()));
        server.getPlayerList().getPlayers().add(player);
        Minecraft client = new Minecraft(server);
        client.level = new ClientLevel(level);
        client.player = spawn(client.level, new LocalPlayer(client.level, player), 0.5, 0.0, -1.0);
        player.client = client;
        return client;
    }

    private static <T extends Entity> T spawn(Level level, T entity, double x, double y, double z) {
        // Twice, so that the previous position is the same and the entity does not seem to move between ticks.
        entity.setPos(x, y, z);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Unlike the game's main, which parses named launch options and hands control to the client's
     * own loop, this takes up to three positional arguments and drives ticks and frames itself;
     * without arguments it falls 9.5 blocks at 1.7 blocks per tick with no wall.
     */
    public static void main(String[] args) throws Exception {
        double height = args.length > 0 ? Double.parseDouble(args[0]) : 9.5;
        double speed = args.length > 1 ? Double.parseDouble(args[1]) : 1.7;
        Minecraft client = openWorld();
        MinecraftServer server = client.getSingleplayerServer();
        ServerLevel level = server.overworld();
        ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
        LivingEntity target = level.getEntitiesOfClass(LivingEntity.class, new AABB(Vec3.ZERO, Vec3.ZERO).inflate(1), e -> !(e instanceof Player)).getFirst();
        if (args.length > 2 && args[2].equals("wall")) {
            for (int y = 0; y < 6; y++) for (int z = -5; z <= 5; z++) level.setBlock(new BlockPos(3, y, z), BlockState.STONE);
            System.out.println("A stone wall stands at x = 3, from z = -5 to 5, 6 blocks high.");
        }
        System.out.printf("Singleplayer world opened: target at %s, player %d at %s holding a mace%n", target.position(), player.getId(), player.position());

        CommandSourceStack source = player.createCommandSourceStack();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            if (!line.startsWith("/")) continue;
            System.out.println("> " + line);
            server.getCommands().performPrefixedCommand(source, line);
            source.successes.forEach(message -> System.out.println("  [chat] " + message));
            source.failures.forEach(message -> System.out.println("  [chat, red] " + message));
            source.successes.clear();
            source.failures.clear();
        }

        System.out.printf("The player falls %.1f blocks at %.2f blocks per tick.%n", height, speed);
        for (Player falling : new Player[] {player, client.player}) {
            falling.fallDistance = height;
            falling.setDeltaMovement(new Vec3(0.0, -speed, 0.0));
            falling.setOnGround(false);
        }
        client.gameRenderer.render(new DeltaTracker(0.0F), true);
        System.out.println("  falling " + camera(client, client.gameRenderer.levelRenderState.cameraRenderState));
        player.attack(target);
        // Both copies of the player land right after the hit, so the ticks and frames that follow
        // start from a standing player.
        for (Player landed : new Player[] {player, client.player}) {
            landed.fallDistance = 0.0;
            landed.setDeltaMovement(Vec3.ZERO);
            landed.setOnGround(true);
        }
        System.out.println("Smash! " + level.destroyedBlocks.size() + " blocks broken: " + level.destroyedBlocks);
        for (LivingEntity mob : level.getEntitiesOfClass(LivingEntity.class, new AABB(Vec3.ZERO, Vec3.ZERO).inflate(64), e -> !(e instanceof Player))) {
            System.out.println("  " + mob.getName().getString() + " motion " + mob.getDeltaMovement());
        }
        level.sounds.forEach(sound -> System.out.printf("  sound %s (%s) volume %.3f pitch %.3f%n", sound.sound().location(), sound.source(), sound.volume(), sound.pitch()));
        level.particles.forEach(p -> System.out.printf("  particles %s x%d spread %.2f speed %.3f%n", p.type(), p.count(), p.xDist(), p.speed()));
        player.sentPayloads.forEach(payload -> System.out.println("  sent to the player's client: " + payload));

        run(client, server);
        server.stopServer();
        System.out.printf("Server stopped: tick rate %.1f%n", server.tickRateManager().tickrate());
        client.disconnect();
        System.out.println("Left the world.");
    }

    /** About three seconds of real time: server ticks at the server's rate, client ticks at the rate it was sent, frames at 40 a second. */
    private static void run(Minecraft client, MinecraftServer server) throws InterruptedException {
        long start = System.nanoTime();
        double serverClock = 0.0;
        double clientClock = 0.0;
        float rate = server.tickRateManager().tickrate();
        int clientTicks = 0;
        int payloads = 0;
        int particles = client.particleEngine.particles.size();
        for (int frame = 0; ; frame++) {
            double now = (System.nanoTime() - start) / 1.0E9;
            if (now > 3.0) return;
            // Server ticks catch up with the wall clock one step at a time, and each step lasts
            // one tick at the rate in force then; at 20 ticks per second a step is 0.05 s, so a
            // rate the server changes mid-run applies from the next step.
            for (; serverClock <= now; serverClock += 1.0 / server.tickRateManager().tickrate()) {
                server.tickServer();
                if (server.tickRateManager().tickrate() != rate) {
                    rate = server.tickRateManager().tickrate();
                    System.out.printf("%.2fs server tick rate %.1f%n", now, rate);
                }
            }
            for (; clientClock <= now; clientClock += 1.0 / client.tickRate) {
                client.tick();
                for (; payloads < client.receivedPayloads.size(); payloads++) {
                    System.out.printf("%.2fs client tick %d received %s%n", now, clientTicks, client.receivedPayloads.get(payloads));
                }
                Map<String, Integer> added = new TreeMap<>();
                for (; particles < client.particleEngine.particles.size(); particles++) {
                    added.merge(client.particleEngine.particles.get(particles).type().toString(), 1, Integer::sum);
                }
                if (!added.isEmpty()) System.out.printf("%.2fs client tick %d particles %s%n", now, clientTicks, added);
                clientTicks++;
            }
            // The partial tick is how far the frame lies past the last client tick: at 20 ticks
            // per second, a next tick 0.05 s ahead gives 1 - 1 = 0 and one 0.025 s ahead gives
            // 0.5, and the clamp keeps it within 0 to 1.
            float partialTick = (float) Math.clamp(1.0 - (clientClock - now) * client.tickRate, 0.0, 1.0);
            GameRenderer renderer = client.gameRenderer;
            renderer.render(new DeltaTracker(partialTick), true);
            // A frame is printed only when a post effect ran or the HUD drew something, and
            // otherwise on every eighth frame.
            boolean effects = renderer.processedEffect != null || !renderer.hud.fills.isEmpty() || frame % 8 == 0;
            if (effects) System.out.printf("%.2fs frame %d %s%n%s", now, frame, camera(client, renderer.levelRenderState.cameraRenderState), effects(renderer));
            Thread.sleep(25);
        }
    }

    private static String camera(Minecraft client, CameraRenderState state) {
        LocalPlayer player = client.player;
        Camera camera = client.gameRenderer.getMainCamera();
        return String.format("camera %s yaw %.1f pitch %.1f fov %.1f detached %s (eyes %s; moved %.3f blocks and %.2f degrees of yaw after the camera was placed)",
                state.pos, state.yRot, state.xRot, camera.calculateFov(0.0F), camera.isDetached(), player.getEyePosition(0.0F),
                state.pos.distanceTo(camera.position()), state.yRot - camera.yRot());
    }

    private static String effects(GameRenderer renderer) {
        StringBuilder out = new StringBuilder();
        if (renderer.processedEffect != null) {
            out.append("    post effect ").append(renderer.processedEffect).append(", after the frame ").append(Objects.requireNonNullElse(renderer.currentPostEffect(), "none"));
            float[] warp = renderer.processedChain.uniformValues("WarpConfig");
            if (warp != null) out.append(String.format(", WarpConfig amount %.3f progress %.3f aspect %.3f pad %.1f", warp[0], warp[1], warp[2], warp[3]));
            out.append('\n');
        }
        GuiGraphicsExtractor hud = renderer.hud;
        if (!hud.fills.isEmpty()) {
            out.append(String.format("    HUD %d fills, first colour %08X", hud.fills.size(), hud.fills.getFirst().color()));
            out.append(String.format(", last ray colour %08X from %s to %s%n", hud.fills.getLast().color(), hud.fills.getLast().corners().get(0), hud.fills.getLast().corners().get(1)));
        }
        out.append(String.format("    particles drawn %d", renderer.levelRenderState.particlesRenderState.particles.size()));
        for (SubmitNodeCollector.CustomGeometry geometry : renderer.submits.geometries) {
            double left = Double.MAX_VALUE;
            double right = -Double.MAX_VALUE;
            for (float[] vertex : geometry.vertices()) {
                left = Math.min(left, vertex[0]);
                right = Math.max(right, vertex[0]);
            }
            out.append(String.format(", %s %d quads", geometry.renderType().name(), geometry.vertices().size() / 4));
            // The check fails only for a geometry with no vertices, whose bounds keep their
            // starting values with right below left.
            if (right >= left) out.append(String.format(" %.2f blocks across", right - left));
        }
        return out.append('\n').toString();
    }
}
