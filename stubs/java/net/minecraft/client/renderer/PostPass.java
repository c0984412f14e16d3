// Stand-in for Minecraft's PostPass: one pass's fragment shader and its uniform buffers by block name.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.util.Map;

import net.minecraft.resources.Identifier;

public class PostPass {
    private final Identifier fragmentShader;
    private final Map<String, GpuBuffer> customUniforms;

    public PostPass(Identifier fragmentShader, Map<String, GpuBuffer> customUniforms) {
        this.fragmentShader = fragmentShader;
        this.customUniforms = customUniforms;
    }

    public Identifier fragmentShader() {
        return fragmentShader;
    }

    GpuBuffer uniformBuffer(String block) {
        return customUniforms.get(block);
    }
}
