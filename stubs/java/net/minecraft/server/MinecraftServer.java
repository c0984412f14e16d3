// Stand-in for Minecraft's integrated server: one level, its players and commands; ticks fire END_SERVER_TICK,
// stopping fires SERVER_STOPPING, and a tick rate change is sent to the players' clients.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerTickRateManager tickRateManager = new ServerTickRateManager();
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private final NameAndId owner;
    private final Commands commands = new Commands(Commands.CommandSelection.INTEGRATED);

    /** Opens the server for the singleplayer world's owner. */
    public MinecraftServer(NameAndId owner) {
        this.owner = owner;
    }

    public ServerTickRateManager tickRateManager() {
        return tickRateManager;
    }

    public void onTickRateChanged() {
        for (ServerPlayer player : playerList.getPlayers()) {
            if (player.client != null) player.client.tickRate = tickRateManager.tickrate();
        }
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public boolean isSingleplayerOwner(NameAndId player) {
        return owner.equals(player);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Commands getCommands() {
        return commands;
    }

    public void tickServer() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stopServer() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }
}
