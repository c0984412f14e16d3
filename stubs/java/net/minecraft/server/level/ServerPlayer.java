// Stand-in for Minecraft's ServerPlayer: a player on the server, with the client its connection leads to (null
// for none) and its op level.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Payloads sent to this player, oldest first. */
    public final List<CustomPacketPayload> sentPayloads = new ArrayList<>();
    public Minecraft client;
    public int permissionLevel;

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, name, nextId(), uuid);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(((ServerLevel) level()).getServer(), this, permissionLevel);
    }
}
