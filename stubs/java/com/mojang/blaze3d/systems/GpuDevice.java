// Stand-in for Blaze3D's GpuDevice: makes buffers and command encoders.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.util.function.Supplier;

public class GpuDevice {
    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
        return new GpuBuffer(usage, (int) size);
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }
}
