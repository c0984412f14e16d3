// Stand-in for Minecraft's RenderPipelines: the pipelines the mod draws with.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final RenderPipeline DEBUG_QUADS = new RenderPipeline(Identifier.fromNamespaceAndPath("minecraft", "pipeline/debug_quads"));

    private RenderPipelines() {
    }
}
