// Stand-in for Minecraft's CommandSourceStack: who runs a command, with the op level as permissions; keeps what
// it is sent.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    public final List<String> successes = new ArrayList<>();
    public final List<String> failures = new ArrayList<>();
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /**
     * Only records the text and ignores broadcastToAdmins, unlike Minecraft, which shows the
     * message to the source and may also broadcast it to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        successes.add(message.get().getString());
    }

    public void sendFailure(Component message) {
        failures.add(message.getString());
    }

    public PermissionSet permissions() {
        return new PermissionSet(permissionLevel);
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
