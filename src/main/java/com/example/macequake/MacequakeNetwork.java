/*
 * Defines the one server-to-client smash payload: impact centre, strength, seed and attacker
 * entity id. register must run before the server sends one, and the client receiver matches on the
 * same TYPE.
 */
package com.example.macequake;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class MacequakeNetwork {
   private MacequakeNetwork() {
   }

   public static void register() {
      PayloadTypeRegistry.clientboundPlay().register(Impact.TYPE, Impact.CODEC);
   }

   /**
    * composite writes and reads the fields in the listed order and builds the record with
    * Impact::new, so the list must match the record's component order.
    */
   public record Impact(double x, double y, double z, float strength, int seed, int attackerId) implements CustomPacketPayload {
      public static final Type<Impact> TYPE = new Type<>(Identifier.fromNamespaceAndPath("macequake", "impact"));
      public static final StreamCodec<RegistryFriendlyByteBuf, Impact> CODEC = StreamCodec.composite(
         ByteBufCodecs.DOUBLE, Impact::x,
         ByteBufCodecs.DOUBLE, Impact::y,
         ByteBufCodecs.DOUBLE, Impact::z,
         ByteBufCodecs.FLOAT, Impact::strength,
         ByteBufCodecs.VAR_INT, Impact::seed,
         ByteBufCodecs.VAR_INT, Impact::attackerId,
         Impact::new
      );

      public Type<? extends CustomPacketPayload> type() {
         return TYPE;
      }
   }
}
