// Stand-in for Minecraft's PostPass: one pass's uniform buffers by block name.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.util.Map;

public class PostPass {
    private final Map<String, GpuBuffer> customUniforms;

    public PostPass(Map<String, GpuBuffer> customUniforms) {
        this.customUniforms = customUniforms;
    }

    GpuBuffer uniformBuffer(String block) {
        return customUniforms.get(block);
    }
}
