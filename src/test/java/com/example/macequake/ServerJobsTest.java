/*
 * Runs commands, smashes and server ticks against a single-player server to check the server side.
 * It covers the slowmo setting in macequake.properties and the command that reads and changes it,
 * plus the crater, knockback, sound and particles of a smash. It also checks which players get the
 * Impact payload and the slow motion of the tick rate. Each test saves the file's bytes first.
 * Afterwards it turns slowmo back on from a level-2 console, then writes the saved bytes back over
 * what that command stored.
 */
package com.example.macequake;

import static org.junit.jupiter.api.Assertions.*;

import com.example.macequake.MacequakeNetwork.Impact;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.*;

class ServerJobsTest {
    static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("macequake.properties");
    /**
     * Replies read as the success messages followed by the failure messages, joined by cmd.
     */
    static final String OFF = "[Macequake slowmo OFF (saved).][]", DENIED = "[][Unknown or incomplete command]";
    Minecraft client = Main.openWorld();
    MinecraftServer server = client.getSingleplayerServer();
    ServerLevel level = server.overworld();
    ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
    /**
     * mobs.get(0) is the target that smash attacks, and the other entries are bystanders.
     */
    List<LivingEntity> mobs = level.getEntitiesOfClass(LivingEntity.class, new AABB(Vec3.ZERO, Vec3.ZERO).inflate(9), e -> e != player);
    byte[] saved;
    double time;

    @BeforeEach
    void save() throws IOException {
        saved = Files.readAllBytes(FILE);
    }

    @AfterEach
    void restore() throws IOException {
        // A test may leave a directory at FILE, and it must be removed before the file can be
        // written.
        if (Files.isDirectory(FILE)) Files.delete(FILE);
        cmd(console(2), " on");
        Files.write(FILE, saved);
        server.stopServer();
        client.disconnect();
    }

    @Test
    void startupReadsSettingAndWarnsOnBadValue() throws IOException {
        Files.delete(FILE);
        assertTrue(load(null));
        // A missing file loads as on and is written back with slowmo=true.
        assertTrue(Files.readAllLines(FILE).contains("slowmo=true"));
        var err = System.err;
        var log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        boolean on = load("slowmo=maybe");
        System.setErr(err);
        assertTrue(on && log.toString().contains("Could not load slowmo"));
        // Values are read ignoring case and surrounding whitespace, so "  FaLsE  " means off.
        assertFalse(load("slowmo =  FaLsE  \n"));
        assertTrue(load("slowmo=TRUE\t"));
    }

    @Test
    void anyoneSeesSlowmoState() {
        assertEquals("[Macequake slowmo: ON][]", cmd(stranger(), ""));
    }

    @Test
    void ownerSwitchesKeepingOtherKeys() throws IOException {
        Files.writeString(FILE, "colour=red\nslowmo=true\n");
        smash();
        tick(5);
        assertEquals(OFF, cmd(player.createCommandSourceStack(), " off"));
        // Switching off during slow motion restores 20 ticks per second at once.
        assertEquals(20, rate());
        // Keys other than slowmo survive the rewrite.
        assertTrue(Files.readAllLines(FILE).containsAll(List.of("colour=red", "slowmo=false")));
        assertEquals("[Macequake slowmo: OFF][]", cmd(stranger(), ""));
        smash();
        tick(5);
        assertEquals(20, rate());
        assertEquals("[Macequake slowmo ON (saved).][]", cmd(player.createCommandSourceStack(), " on"));
        assertTrue(MacequakeSettings.slowmoEnabled());
    }

    @Test
    void changeNeedsGamemasterOrOwner() {
        assertEquals(DENIED, cmd(stranger(), " off"));
        assertEquals(DENIED, cmd(console(1), " on"));
        assertTrue(MacequakeSettings.slowmoEnabled());
        assertEquals(OFF, cmd(console(2), " off"));
    }

    @Test
    void failedSaveChangesNothing() throws IOException {
        smash();
        tick(5);
        Files.delete(FILE);
        // A directory at FILE makes the save fail, leaving both the setting and the current rate
        // of 6 untouched.
        Files.createDirectory(FILE);
        assertEquals("[][Could not save Macequake settings. Check the server log.]", cmd(player.createCommandSourceStack(), " off"));
        assertTrue(MacequakeSettings.slowmoEnabled());
        assertEquals(6, rate(), 0.01);
        Files.delete(FILE);
        Files.writeString(FILE, "slowmo=true\nname=\\u00zz\n");
        assertEquals("[][Could not save Macequake settings. Check the server log.]", cmd(player.createCommandSourceStack(), " off"));
        assertTrue(MacequakeSettings.slowmoEnabled());
    }

    @Test
    void smashDigsPushesSoundsAndSendsImpact() {
        var impact = smash();
        assertTrue(level.destroyedBlocks.containsAll(List.of(new BlockPos(0, -1, 0), new BlockPos(0, -2, 0))));
        // The crater reaches at least two blocks below the hit but never y = -3.
        assertTrue(level.destroyedBlocks.stream().allMatch(p -> p.y() > -3));
        var bystander = mobs.get(1).getDeltaMovement();
        assertTrue(bystander.x > 0.1 && bystander.y > 0.1);
        var sound = level.sounds.getFirst();
        assertSame(SoundEvents.MACE_SMASH_GROUND_HEAVY, sound.sound());
        // Volume is 0.85 + 0.65 × strength, so 0.59 gives 1.2335.
        assertEquals(0.85 + 0.59 * 0.65, sound.volume(), 1e-4);
        assertEquals(List.of(ParticleTypes.CLOUD, ParticleTypes.ELECTRIC_SPARK), level.particles.stream().map(p -> p.type()).toList());
        assertEquals(List.of(0.5, 0.15, 0.5, player.getId()), List.of(impact.x(), impact.y(), impact.z(), impact.attackerId()));
        assertEquals(0.59, impact.strength(), 1e-4);
        // Pitch is 1.08 − 0.3·strength plus up to 0.12 drawn from a Random seeded with the
        // payload's seed.
        assertEquals(1.08F - impact.strength() * 0.3F + new Random(impact.seed()).nextFloat() * 0.12F, sound.pitch());
    }

    @Test
    void strengthFromFallAndSpeed() {
        // Strength is capped at 1.
        assertEquals(1.0, smash(40, -5).strength(), 1e-4);
        assertEquals(0.18 + 0.82 * 0.31, smash(9.5, 1.7).strength(), 1e-4);
        // A 1.5-block fall sends no impact, and neither does a smash while gliding.
        assertNull(smash(1.5, -3));
        player.setFallFlying(true);
        assertNull(smash());
    }

    @Test
    void craterSkipsProtectedAndUnreachable() {
        BlockPos chest = new BlockPos(0, -1, 0), bedrock = new BlockPos(-1, -1, 0);
        level.setBlock(chest, BlockState.CHEST);
        level.setBlock(bedrock, BlockState.BEDROCK);
        // A border of size 2 confines the crater to x and z from -1 to 0.
        level.getWorldBorder().setSize(2);
        smash();
        assertTrue(level.destroyedBlocks.containsAll(List.of(new BlockPos(0, -2, 0), new BlockPos(-1, -1, -1))));
        assertTrue(level.destroyedBlocks.stream().allMatch(p -> p.x() < 1 && p.z() < 1 && p.x() > -2 && p.z() > -2));
        assertTrue(Collections.disjoint(level.destroyedBlocks, List.of(chest, bedrock)));
        level.getWorldBorder().setSize(1000);
        // With no chunks loaded, nothing is dug.
        level.loadedChunks = 0;
        level.destroyedBlocks.clear();
        smash();
        assertEquals(List.of(), level.destroyedBlocks);
    }

    @Test
    void pushSparesTargetAttackerDeadAndFar() {
        LivingEntity near = mob(2.5, 0.5), dead = mob(1.5, 0.5), corner = mob(4, 4);
        dead.kill();
        smash();
        assertEquals(0.693, near.getDeltaMovement().x, 1e-3);
        assertEquals(0.423, near.getDeltaMovement().y, 1e-3);
        // The target, the dead mob and the far corner mob are not pushed, and the attacker gets no
        // horizontal push.
        for (LivingEntity still : List.of(mobs.get(0), dead, corner)) assertEquals(Vec3.ZERO, still.getDeltaMovement());
        assertEquals(0, player.getDeltaMovement().horizontalDistance());
    }

    @Test
    void impactOnlyToPlayersInLevelAndRange() {
        // Players 32.0 and 32.1 blocks from the impact along z fall on either side of the range. A
        // third player is in another level, and a player with no client must not stop the sending.
        List<Minecraft> clients = List.of(join(level, 32.5), join(level, 32.6), join(new ServerLevel(server), 0.5));
        server.getPlayerList().getPlayers().add(new ServerPlayer(level, UUID.randomUUID(), "No channel"));
        var impact = smash();
        clients.forEach(Minecraft::tick);
        assertEquals(List.of(List.of(impact), List.of(), List.of()), clients.stream().map(c -> c.receivedPayloads).toList());
    }

    @Test
    void slowMotionFallsToSixAndReturnsAfterShot() {
        smash();
        tick(5);
        assertEquals(6, client.tickRate, 0.01);
        // shot() returns about 2.1 s of game time before the rate is back to 20.
        assertEquals(2.1, shot(), 0.05);
        assertEquals(20, client.tickRate);
    }

    @Test
    void repeatHitHoldsRate() {
        smash();
        tick(5);
        smash();
        // A second hit five ticks later stretches the slow motion to about 2.55 s.
        assertEquals(2.55, shot(), 0.1);
    }

    @Test
    void otherRateOrFreezeWins() {
        var rates = server.tickRateManager();
        rates.setFrozen(true);
        smash();
        rates.setFrozen(false);
        tick(5);
        assertEquals(20, rate());
        smash();
        tick(5);
        rates.setFrozen(true);
        tick(60);
        // Sixty frozen ticks do not end the slow motion, and a rate set by something else (10) is
        // left alone.
        assertEquals(6, rate(), 0.01);
        rates.setFrozen(false);
        rates.setTickRate(10);
        tick(60);
        smash();
        tick(5);
        assertEquals(10, rate());
    }

    @Test
    void serverStopRestoresOwnRateOnly() {
        smash();
        tick(5);
        server.stopServer();
        assertEquals(20, rate());
        tick(5);
        assertEquals(20, rate());
        smash();
        tick(5);
        server.tickRateManager().setTickRate(10);
        server.stopServer();
        // Stopping the server restores 20 only while the slowed rate is its own; a rate of 10 set
        // afterwards stays.
        assertEquals(10, rate());
    }

    boolean load(String text) throws IOException {
        if (text != null) Files.writeString(FILE, text);
        MacequakeSettings.register();
        return MacequakeSettings.slowmoEnabled();
    }

    CommandSourceStack console(int permission) {
        return new CommandSourceStack(server, null, permission);
    }

    CommandSourceStack stranger() {
        return new ServerPlayer(level, UUID.randomUUID(), "Player").createCommandSourceStack();
    }

    String cmd(CommandSourceStack source, String args) {
        server.getCommands().performPrefixedCommand(source, "/macequake slowmo" + args);
        // Concatenating the two lists gives strings such as "[...][]".
        String reply = source.successes + "" + source.failures;
        source.successes.clear();
        source.failures.clear();
        return reply;
    }

    Impact smash() {
        return smash(9.5, -1.7);
    }

    Impact smash(double fall, double dy) {
        var got = client.receivedPayloads;
        got.clear();
        player.fallDistance = fall;
        player.setDeltaMovement(new Vec3(0, dy, 0));
        player.attack(mobs.get(0));
        client.tick();
        return got.isEmpty() ? null : (Impact) got.getFirst();
    }

    LivingEntity mob(double x, double z) {
        var mob = new LivingEntity(level, "mob");
        mob.setPos(x, 0.15, z);
        level.addFreshEntity(mob);
        return mob;
    }

    Minecraft join(ServerLevel in, double z) {
        var other = new ServerPlayer(in, UUID.randomUUID(), "Other");
        other.setPos(0.5, 0.15, z);
        server.getPlayerList().getPlayers().add(other);
        // The assignment yields the new client as well as attaching it to the player.
        return other.client = new Minecraft(server);
    }

    float rate() {
        return server.tickRateManager().tickrate();
    }

    void tick(int ticks) {
        // Time grows by 1/rate before each server tick, using the rate at that moment, so five
        // ticks at 6 add 5/6 s.
        for (int i = 0; i < ticks; i++, server.tickServer()) time += 1 / rate();
    }

    double shot() {
        // Ticks until the rate is back to 20, giving up at 9 s of game time.
        do tick(1); while (rate() < 20 && time < 9);
        return time;
    }
}
