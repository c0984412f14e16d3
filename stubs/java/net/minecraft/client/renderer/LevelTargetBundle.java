// Stand-in for Minecraft's LevelTargetBundle: the render targets a post chain may use.
package net.minecraft.client.renderer;

import java.util.Set;

import net.minecraft.resources.Identifier;

public final class LevelTargetBundle {
    public static final Set<Identifier> MAIN_TARGETS = Set.of(Identifier.fromNamespaceAndPath("minecraft", "main"));

    private LevelTargetBundle() {
    }
}
