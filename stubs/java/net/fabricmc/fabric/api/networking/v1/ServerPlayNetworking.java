// Stand-in for Fabric API's ServerPlayNetworking: encodes a payload with its registered codec and hands the
// bytes to the player's client, which decodes them; a player without such a client cannot be sent to.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /** True only when the player has a client that registered a receiver for the type. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.client != null && ClientPlayNetworking.hasReceiver(type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        PayloadTypeRegistry.clientboundPlay().codec(payload.type()).encode(buffer, payload);
        if (player.client == null) throw new IllegalStateException("No client with the channel " + payload.type().id());
        player.sentPayloads.add(payload);
        ClientPlayNetworking.receive(player.client, payload.type(), buffer);
    }
}
