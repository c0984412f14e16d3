// Stand-in for Minecraft's Screen: a menu that covers the game.
package net.minecraft.client.gui.screens;

public class Screen {
}
