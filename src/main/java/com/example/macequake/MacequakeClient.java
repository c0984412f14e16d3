/*
 * Client side of the smash effect. Impact payloads from the server become short-lived ring
 * animations, and each one also fires the shockwave renderer, impact frames and warp; on the
 * attacker's own client it also starts the cinematic camera. A tick handler ages the shared
 * IMPACTS list and emits the later rings, while the camera hooks read that same list to shake the
 * view. The fall cinematic and the begin/end impact-frame pair are static entry points for
 * rendering code. The pair must be called in order because they share one pending restore record.
 */
package com.example.macequake;

import com.example.macequake.mixin.GameRendererAccessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public final class MacequakeClient implements ClientModInitializer {
   /**
    * Cap on stored animations: addImpact drops the oldest until fewer than eight remain, then
    * adds.
    */
   private static final int MAX_IMPACTS = 8;
   /**
    * Ticks an animation lives: the tick handler removes it at age 16, and shakeRenderState ignores
    * anything at or past that age.
    */
   private static final int IMPACT_LIFETIME = 16;
   /**
    * Distance from an impact at which its shake falls to zero.
    */
   private static final double SHAKE_RADIUS = 32.0;
   /**
    * Live animations, oldest first. addImpact fills it, the tick handler ages it and
    * shakeRenderState reads it.
    */
   private static final List<ImpactAnimation> IMPACTS = new ArrayList<>();
   /**
    * Saved renderer state between beginImpactFrame and endImpactFrame; null means no swap is
    * outstanding.
    */
   private static ImpactFrameRestore impactFrameRestore;

   @Override
   public void onInitializeClient() {
      ShockwaveRenderer.register();
      ImpactFrames.register();
      // The handler queues addImpact through the client's execute, so the list and world are
      // touched from the client's task queue.
      ClientPlayNetworking.registerGlobalReceiver(
         MacequakeNetwork.Impact.TYPE, (payload, context) -> context.client().execute(() -> addImpact(context.client(), payload))
      );
      // Leaving a server drops every effect so nothing carries into the next world.
      ClientPlayConnectionEvents.DISCONNECT.register((listener, minecraft) -> {
         MacequakeCinematicCamera.clear();
         ShockwaveRenderer.clear();
         IMPACTS.clear();
         ImpactFrames.clear();
         ImpactWarp.clear();
      });
      // The cinematic camera ticks even while paused, but impacts only age while the game runs, so
      // pausing freezes rings and shake.
      ClientTickEvents.END_CLIENT_TICK.register(minecraft -> {
         MacequakeCinematicCamera.tick(minecraft);
         if (!minecraft.isPaused()) {
            if (minecraft.level == null) {
               IMPACTS.clear();
               ShockwaveRenderer.clear();
               ImpactFrames.clear();
               ImpactWarp.clear();
            } else {
               Iterator<ImpactAnimation> iterator = IMPACTS.iterator();

               while (iterator.hasNext()) {
                  ImpactAnimation animation = iterator.next();
                  animation.age++;
                  // Ring 0 is emitted on arrival; these ticks add rings 2, 4 and 6, each wider
                  // because emitRing scales the radius with the index.
                  if (animation.age == 2 || animation.age == 4 || animation.age == 6) {
                     emitRing(minecraft, animation, animation.age);
                  }

                  // Removing through the iterator keeps the loop valid; at age 16 the shake fade
                  // has already reached zero.
                  if (animation.age >= IMPACT_LIFETIME) {
                     iterator.remove();
                  }
               }
            }
         }
      });
   }

   private static void addImpact(Minecraft minecraft, MacequakeNetwork.Impact impact) {
      if (minecraft.level != null) {
         while (IMPACTS.size() >= MAX_IMPACTS) {
            IMPACTS.removeFirst();
         }

         ImpactAnimation animation = new ImpactAnimation(impact.x(), impact.y(), impact.z(), impact.strength(), impact.seed());
         IMPACTS.add(animation);
         ShockwaveRenderer.addImpact(impact.x(), impact.y(), impact.z(), impact.strength(), impact.seed());
         ImpactFrames.trigger(impact.strength(), impact.seed());
         ImpactWarp.trigger(impact.strength());
         // Only the client whose player's entity id matches the payload's attacker id runs the
         // cinematic camera.
         if (minecraft.player != null && minecraft.player.getId() == impact.attackerId()) {
            MacequakeCinematicCamera.start(minecraft, impact.strength(), impact.seed());
         }

         addVisibleParticle(minecraft, ParticleTypes.GUST, animation.x, animation.y + 0.08, animation.z, 0.0, 0.0, 0.0);
         emitRing(minecraft, animation, 0);
      }
   }

   /**
    * Places count particles evenly round a circle and sends each one outward along its own
    * direction. Seeding with seed + ringIndex × 1031 fixes each ring's jitter, so the same payload
    * draws the same ring on every client. Example at strength 0.5: ring 0 has radius 0.65 + 0.275
    * = 0.925 and 12 + 2 = 14 particles; ring 2 adds 2 × 0.38, giving 1.685.
    */
   private static void emitRing(Minecraft minecraft, ImpactAnimation animation, int ringIndex) {
      if (minecraft.level != null) {
         double radius = 0.65 + animation.strength * 0.55 + ringIndex * (0.2 + animation.strength * 0.36);
         int count = 12 + Math.round(animation.strength * 4.0F);
         Random random = new Random(animation.seed + ringIndex * 1031L);

         for (int index = 0; index < count; index++) {
            // Even spacing of 2π/count, plus jitter of at most ±0.04 radians.
            double angle = Math.TAU * index / count + (random.nextDouble() - 0.5) * 0.08;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            double x = animation.x + cos * radius;
            double z = animation.z + sin * radius;
            double speed = 0.11 + animation.strength * 0.12;
            addVisibleParticle(minecraft, ParticleTypes.END_ROD, x, animation.y + 0.08, z, cos * speed, 0.025 + animation.strength * 0.035, sin * speed);
            // Every third point also gets a gust at 72% of the end-rod speed.
            if (index % 3 == 0) {
               addVisibleParticle(
                  minecraft, ParticleTypes.GUST, x, animation.y + 0.08, z, cos * speed * 0.72, 0.02, sin * speed * 0.72
               );
            }

            // Sparks appear only on the first ring, each with even odds; the short circuit means
            // nextBoolean is drawn only there.
            if (ringIndex == 0 && random.nextBoolean()) {
               addVisibleParticle(
                  minecraft,
                  ParticleTypes.ELECTRIC_SPARK,
                  x,
                  animation.y + 0.1,
                  z,
                  cos * speed * 0.45,
                  0.08 + animation.strength * 0.08,
                  sin * speed * 0.45
               );
            }
         }
      }
   }

   private static void addVisibleParticle(
      Minecraft minecraft,
      ParticleOptions particle,
      double x,
      double y,
      double z,
      double xd,
      double yd,
      double zd
   ) {
      if (minecraft.level != null) {
         minecraft.level.addParticle(particle, true, false, x, y, z, xd, yd, zd);
      }
   }

   /**
    * Zooms, tilts and sways the camera while the local player falls fast or moves fast in the air,
    * unless the cinematic camera is active. Intensity is the largest of three 0..1 terms: a fall
    * term needing both downward speed and fall distance, an airborne speed term capped at 0.68,
    * and an elytra term. Example: falling at 1.7 after 4.4 blocks gives smoothStep(0.5) ×
    * smoothStep(1) = 0.5.
    */
   public static void applyFallCinematic(CameraRenderState state, float partialTick) {
      Minecraft minecraft = Minecraft.getInstance();
      LocalPlayer player = minecraft.player;
      if (player != null && state.projectionMatrix != null && !MacequakeCinematicCamera.isActive()) {
         Vec3 deltaMovement = player.getDeltaMovement();
         double fallSpeed = Math.max(0.0, -deltaMovement.y);
         // Length of the whole velocity vector, vertical part included.
         double speed = deltaMovement.length();
         double intensity = Math.max(
            smoothStep(clamp01((fallSpeed - 0.35) / 2.7)) * smoothStep(clamp01((player.fallDistance - 0.4) / 4.0)),
            Math.max(
               player.onGround() ? 0.0 : smoothStep(clamp01((speed - 1.2) / 2.0)) * 0.68,
               player.isFallFlying() ? smoothStep(clamp01((speed - 0.8) / 2.4)) : 0.0
            )
         );
         if (!(intensity < 0.01)) {
            // Scaling both projection scale terms by 1 − 0.14 × intensity shrinks the image; at
            // intensity 0.5 everything draws 7% smaller.
            float zoom = (float)(1.0 - intensity * 0.14);
            state.projectionMatrix.m00(state.projectionMatrix.m00() * zoom);
            state.projectionMatrix.m11(state.projectionMatrix.m11() * zoom);
            // The partial tick smooths the sway between ticks, and the entity id offsets the
            // phase.
            double time = minecraft.level == null ? partialTick : minecraft.level.getGameTime() + partialTick + player.getId() * 0.37;
            // Roll in degrees: a sine sway of up to 1.8 × intensity, plus sideways x velocity
            // clamped to ±1 and scaled by intensity.
            float rollDeg = (float)(Math.sin(time * 0.19) * intensity * 1.8 + Math.max(-1.0, Math.min(1.0, deltaMovement.x * 0.35)) * intensity);
            // Downward pitch grows with fall speed, capped at 2 degrees before intensity scales
            // it.
            float pitchDeg = (float)Math.min(2.0, fallSpeed * 0.55) * (float)intensity;
            float roll = (float)Math.toRadians(rollDeg);
            float pitch = (float)Math.toRadians(pitchDeg);
            state.pos = state.pos
               .add(
                  Math.sin(time * 0.13) * intensity * 0.018,
                  -fallSpeed * intensity * 0.006,
                  Math.cos(time * 0.11) * intensity * 0.018
               );
            state.xRot += pitchDeg;
            state.orientation.rotateZ(roll).rotateX(pitch);
            // The view matrix is rebuilt as the inverse of the new orientation so both hold the
            // same rotation.
            state.viewRotationMatrix.rotation(new Quaternionf(state.orientation).conjugate());
         }
      }
   }

   /**
    * Shakes the camera for every live impact within 32 blocks. Each impact adds (0.06 + 0.24 ×
    * strength) × fade × pulse × distance falloff. The fade drops linearly to zero over 16 ticks,
    * and the pulse holds at 1 for two ticks, then swings between 0.28 and 1. Example: strength 0.5
    * at 16 blocks, 1 tick in: 0.18 × 0.9375 × 1 × 0.5 ≈ 0.084.
    */
   public static void shakeRenderState(CameraRenderState state, float partialTick) {
      Vec3 pos = state.pos;
      double shake = 0.0;
      double phase = 0.0;

      for (ImpactAnimation animation : IMPACTS) {
         if (animation.age < IMPACT_LIFETIME) {
            double distance = Math.sqrt(pos.distanceToSqr(animation.x, animation.y, animation.z));
            if (!(distance >= SHAKE_RADIUS)) {
               double elapsed = animation.age + partialTick;
               double fade = 1.0 - elapsed / IMPACT_LIFETIME;
               double pulse = elapsed < 2.0 ? 1.0 : 0.28 + 0.72 * Math.pow(Math.max(0.0, Math.sin((elapsed - 1.0) * 1.55)), 4.0);
               shake += (0.06 + 0.24 * animation.strength) * fade * pulse * (1.0 - distance / SHAKE_RADIUS);
               // Phases add up, so several impacts give one combined wobble, shifted by each
               // impact's x and seed.
               phase += elapsed * (3.3 + animation.x * 0.013) + animation.seed * 1.0E-4;
            }
         }
      }

      if (shake <= 0.0) {
         return;
      } else {
         // Rotation uses shake capped at 0.25, so the largest swing is 5.5 degrees; 0.084 gives
         // about 1.86.
         float amplitude = (float)(Math.min(shake, 0.25) * 22.0);
         float yawShake = (float)Math.sin(phase) * amplitude;
         float pitchShake = (float)Math.cos(phase * 1.31) * amplitude;
         float yawRad = (float)Math.toRadians(yawShake);
         float pitchRad = (float)Math.toRadians(pitchShake);
         // Position moves by up to shake blocks on x and z and 55% of that vertically, using the
         // uncapped shake.
         state.pos = pos.add(Math.sin(phase * 1.1) * shake, Math.cos(phase * 1.7) * shake * 0.55, Math.sin(phase * 0.83) * shake);
         state.yRot += yawShake;
         state.xRot += pitchShake;
         state.orientation.rotateY(yawRad).rotateX(pitchRad);
         state.viewRotationMatrix.rotation(new Quaternionf(state.orientation).conjugate());
      }
   }

   /**
    * Swaps in a post effect for this frame, preferring the impact-frame effect over the warp. It
    * records what the renderer had so endImpactFrame can put it back. While a record is pending it
    * does nothing, so a second call cannot overwrite the saved effect.
    */
   public static void beginImpactFrame(GameRenderer renderer) {
      if (impactFrameRestore == null) {
         Identifier identifier = ImpactFrames.postEffect();
         if (identifier == null) {
            identifier = ImpactWarp.postEffect();
         }

         if (identifier != null) {
            ImpactWarp.updateUniforms(identifier);
            GameRendererAccessor accessor = (GameRendererAccessor)renderer;
            Identifier previous = renderer.currentPostEffect();
            boolean wasActive = accessor.macequake$isEffectActive();
            accessor.macequake$setPostEffect(identifier);
            impactFrameRestore = new ImpactFrameRestore(previous, wasActive);
         }
      }
   }

   /**
    * Restores the effect and active flag saved by beginImpactFrame, then clears the record; with
    * no record it does nothing.
    */
   public static void endImpactFrame(GameRenderer renderer) {
      ImpactFrameRestore restore = impactFrameRestore;
      if (restore != null) {
         GameRendererAccessor accessor = (GameRendererAccessor)renderer;
         // A null saved effect means the renderer had none, so the effect is cleared rather than
         // set.
         if (restore.previousEffect == null) {
            renderer.clearPostEffect();
         } else {
            accessor.macequake$setPostEffect(restore.previousEffect);
         }

         accessor.macequake$setEffectActive(restore.previousEffectActive);
         impactFrameRestore = null;
      }
   }

   private static double clamp01(double value) {
      return Math.max(0.0, Math.min(1.0, value));
   }

   /**
    * Cubic ease on 0..1: 0 → 0, 0.5 → 0.5, 1 → 1, with zero slope at both ends.
    */
   private static double smoothStep(double t) {
      return t * t * (3.0 - 2.0 * t);
   }

   /**
    * One impact: position, strength and seed from the payload, plus an age in ticks that only the
    * tick handler advances.
    */
   private static final class ImpactAnimation {
      private final double x;
      private final double y;
      private final double z;
      private final float strength;
      private final int seed;
      private int age;

      private ImpactAnimation(double x, double y, double z, float strength, int seed) {
         this.x = x;
         this.y = y;
         this.z = z;
         this.strength = strength;
         this.seed = seed;
      }
   }

   /**
    * What beginImpactFrame saved: the renderer's post effect, possibly null, and whether it was
    * active.
    */
   private static final class ImpactFrameRestore {
      private final Identifier previousEffect;
      private final boolean previousEffectActive;

      private ImpactFrameRestore(Identifier previousEffect, boolean previousEffectActive) {
         this.previousEffect = previousEffect;
         this.previousEffectActive = previousEffectActive;
      }
   }
}
