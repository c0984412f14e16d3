// Stand-in for Blaze3D's GpuBuffer: its usage flags and its bytes in memory.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GpuBuffer implements AutoCloseable {
    public static final int USAGE_COPY_DST = 8;
    public static final int USAGE_UNIFORM = 128;
    private final int usage;
    private final ByteBuffer contents;
    private boolean closed;

    public GpuBuffer(int usage, int size) {
        this.usage = usage;
        this.contents = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }

    public int usage() {
        return usage;
    }

    public long size() {
        return contents.capacity();
    }

    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this, 0, size());
    }

    /** The buffer's bytes, read and written by index. */
    public ByteBuffer contents() {
        return contents;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
