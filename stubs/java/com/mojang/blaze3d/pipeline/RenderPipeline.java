// Stand-in for Blaze3D's RenderPipeline: a named way of drawing.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location) {
}
