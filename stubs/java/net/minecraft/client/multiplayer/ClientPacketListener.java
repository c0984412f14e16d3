// Stand-in for Minecraft's ClientPacketListener: the client's connection, handed to the disconnect event.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
