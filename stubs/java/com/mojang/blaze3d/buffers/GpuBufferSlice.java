// Stand-in for Blaze3D's GpuBufferSlice: a range of a buffer.
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {
}
