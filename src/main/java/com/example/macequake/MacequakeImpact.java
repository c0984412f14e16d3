/*
 * Server side of a mace smash. It turns the attacker's fall into a strength between 0.18 and 1,
 * digs a seeded crater under the target and shoves nearby living entities. It then plays a sound
 * and particles, starts slow motion and sends an Impact payload to nearby clients that can receive
 * it. One random seed drawn per impact shapes the crater, the pitch and the spark count, and
 * travels in the payload for the client effects.
 */
package com.example.macequake;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MacequakeImpact {
   /**
    * Radius in which players receive the payload; the send loop compares against its square.
    */
   private static final double CLIENT_EFFECT_RADIUS = 32.0;

   private MacequakeImpact() {
   }

   /**
    * Impact speed is the attacker's downward velocity; rising counts as zero.
    */
   public static void trigger(ServerLevel level, LivingEntity target, Player attacker) {
      trigger(level, target, attacker, Math.max(0.0, -attacker.getDeltaMovement().y));
   }

   private static void trigger(ServerLevel level, LivingEntity target, Player attacker, double impactSpeed) {
      float strength = calculateStrength(attacker, impactSpeed);
      ThreadLocalRandom random = ThreadLocalRandom.current();
      int seed = random.nextInt();
      // Radius 1.15 + 1.55 × strength, scaled by a random 0.82–1.18 and clamped to 1–3 blocks.
      // Example: strength 0.59 gives about 2.06 before scaling, and depth 1 + round(1.18) = 2.
      double craterRadius = Math.max(1.0, Math.min(3.0, (1.15 + strength * 1.55) * (0.82F + random.nextFloat() * 0.36F)));
      int craterDepth = 1 + Math.round(strength * 2.0F);
      // Effects centre 0.15 above the target's feet, while digging starts at the block below it.
      Vec3 center = target.position().add(0.0, 0.15, 0.0);
      breakCrater(level, target.blockPosition().below(), attacker, craterRadius, craterDepth, seed);
      pushNearbyEntities(level, center, target, attacker, strength);
      // A fresh Random from the seed, apart from the crater's, sets the pitch and the extra
      // sparks.
      Random seededRandom = new Random(seed);
      float volume = 0.85F + strength * 0.65F;
      float pitch = 1.08F - strength * 0.3F + seededRandom.nextFloat() * 0.12F;
      level.playSound(null, center.x, center.y, center.z, SoundEvents.MACE_SMASH_GROUND_HEAVY, SoundSource.BLOCKS, volume, pitch);
      double spread = 0.65 + craterRadius * 0.35;
      level.sendParticles(
         ParticleTypes.CLOUD,
         center.x,
         center.y,
         center.z,
         4 + Math.round(strength * 8.0F),
         spread,
         0.12 + strength * 0.12,
         spread,
         0.1 + strength * 0.13
      );
      level.sendParticles(
         ParticleTypes.ELECTRIC_SPARK,
         center.x,
         center.y + 0.15,
         center.z,
         5 + Math.round(strength * 16.0F) + seededRandom.nextInt(5),
         spread * 0.8,
         0.2 + strength * 0.18,
         spread * 0.8,
         0.08 + strength * 0.12
      );
      CinematicSlowMotion.start(level.getServer());
      MacequakeNetwork.Impact impact = new MacequakeNetwork.Impact(center.x, center.y, center.z, strength, seed, attacker.getId());

      // Only players in this level, within range and with the channel registered get the payload.
      for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
         if (player.level() == level && player.distanceToSqr(center) <= CLIENT_EFFECT_RADIUS * CLIENT_EFFECT_RADIUS && ServerPlayNetworking.canSend(player, MacequakeNetwork.Impact.TYPE)) {
            ServerPlayNetworking.send(player, impact);
         }
      }
   }

   /**
    * Blends fall distance past 1.5 blocks (full at 17.5) with impact speed (full at 3.4), weighted
    * 62/38. Example: 9.5 blocks at 1.7 gives 0.5 each, so 0.18 + 0.82 × 0.5 = 0.59.
    */
   private static float calculateStrength(Player attacker, double impactSpeed) {
      double fallDistance = clamp01((Math.max(0.0, attacker.fallDistance) - 1.5) / 16.0);
      double speed = clamp01(impactSpeed / 3.4);
      return (float)(0.18 + 0.82 * (fallDistance * 0.62 + speed * 0.38));
   }

   private static double clamp01(double value) {
      return Math.max(0.0, Math.min(1.0, value));
   }

   /**
    * Digs a rough bowl, deepest at the middle. Columns inside the jittered radius get full depth
    * within 0.8 blocks, one layer less within 62% of the radius, and one layer beyond. Past 72% of
    * the radius, a 40% chance removes a further layer. Draws follow column order, so the seed
    * alone fixes the shape.
    */
   private static void breakCrater(ServerLevel level, BlockPos top, Player attacker, double radius, int depth, int seed) {
      Random random = new Random(seed);
      int maxRadius = (int)Math.ceil(radius);

      for (int dx = -maxRadius; dx <= maxRadius; dx++) {
         for (int dz = -maxRadius; dz <= maxRadius; dz++) {
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (!(distance > radius + random.nextDouble(-0.24, 0.24))) {
               int layers = distance < 0.8 ? depth : (distance < radius * 0.62 ? Math.max(1, depth - 1) : 1);
               if (distance > radius * 0.72 && layers > 1 && random.nextFloat() < 0.4F) {
                  layers--;
               }

               for (int dy = 0; dy < layers; dy++) {
                  BlockPos pos = top.offset(dx, -dy, dz);
                  // Unloaded, out-of-border, air, block-entity and unbreakable (negative destroy
                  // speed) blocks are skipped; broken blocks drop nothing.
                  if (level.hasChunkAt(pos) && level.getWorldBorder().isWithinBounds(pos)) {
                     BlockState state = level.getBlockState(pos);
                     if (!state.isAir() && !state.hasBlockEntity() && !(state.getDestroySpeed(level, pos) < 0.0F)) {
                        level.destroyBlock(pos, false, attacker, 512);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Pushes other live entities within 3 + 3 × strength blocks outward and up. The cube search
    * reaches past that radius at its corners, so distance is checked again, and the 0.75 floor
    * keeps the direction from dividing by zero. Example: strength 0.59, 2 blocks away: range 4.77,
    * push 1.117 × (1 − 2/5.27) ≈ 0.69 outward and 0.42 up.
    */
   private static void pushNearbyEntities(ServerLevel level, Vec3 center, LivingEntity target, Player attacker, float strength) {
      double range = 3.0 + strength * 3.0;
      AABB box = new AABB(center, center).inflate(range);

      for (LivingEntity entity : level.getEntitiesOfClass(
         LivingEntity.class, box, candidate -> candidate != target && candidate != attacker && candidate.isAlive()
      )) {
         Vec3 offset = entity.position().subtract(center);
         double distance = Math.max(0.75, offset.length());
         if (!(distance > range)) {
            double push = (0.35 + strength * 1.3) * (1.0 - distance / (range + 0.5));
            entity.push(new Vec3(offset.x / distance * push, 0.18 + push * 0.35, offset.z / distance * push));
         }
      }
   }
}
