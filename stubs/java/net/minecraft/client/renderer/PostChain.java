// Stand-in for Minecraft's PostChain: a post effect's passes.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.nio.ByteBuffer;
import java.util.List;

public class PostChain {
    private final List<PostPass> passes;

    public PostChain(List<PostPass> passes) {
        this.passes = passes;
    }

    /** The floats a pass's uniform block holds now, or null when no pass has that block. */
    public float[] uniformValues(String block) {
        for (PostPass pass : passes) {
            GpuBuffer buffer = pass.uniformBuffer(block);
            if (buffer == null) continue;
            ByteBuffer contents = buffer.contents();
            float[] values = new float[contents.capacity() / 4];
            for (int i = 0; i < values.length; i++) values[i] = contents.getFloat(i * 4);
            return values;
        }
        return null;
    }
}
