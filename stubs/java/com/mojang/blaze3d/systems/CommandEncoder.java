// Stand-in for Blaze3D's CommandEncoder: copies bytes into an open buffer that allows copy writes.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import java.nio.ByteBuffer;

/**
 * The bytes go straight into the buffer's in-memory contents at once, whereas Blaze3D's encoder
 * uploads them to the GPU buffer.
 */
public class CommandEncoder {
    public void writeToBuffer(GpuBufferSlice slice, ByteBuffer data) {
        GpuBuffer buffer = slice.buffer();
        if (buffer.isClosed()) throw new IllegalStateException("Buffer already closed");
        if ((buffer.usage() & GpuBuffer.USAGE_COPY_DST) == 0) throw new IllegalStateException("Buffer needs USAGE_COPY_DST to be written to");
        if (data.remaining() > slice.length()) throw new IllegalArgumentException("Data does not fit the slice");
        buffer.contents().put((int) slice.offset(), data, data.position(), data.remaining());
    }
}
