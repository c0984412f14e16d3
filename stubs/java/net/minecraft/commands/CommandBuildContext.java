// Stand-in for Minecraft's CommandBuildContext: handed to command registration; the stand-in holds nothing in it.
package net.minecraft.commands;

public final class CommandBuildContext {
}
