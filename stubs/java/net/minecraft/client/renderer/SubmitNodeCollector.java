// Stand-in for Minecraft's SubmitNodeCollector: keeps each custom geometry's vertices, moved by the pose they
// were submitted with, as x, y, z, red, green, blue, alpha.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Vector3f;

public class SubmitNodeCollector {
    public final List<CustomGeometry> geometries = new ArrayList<>();

    /**
     * Runs the renderer at once and keeps its vertices, where the game queues the submit and draws
     * it later in the frame.
     */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        List<float[]> vertices = new ArrayList<>();
        renderer.render(poseStack.last(), new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                Vector3f moved = pose.pose().transformPosition(x, y, z, new Vector3f());
                // A vertex starts opaque white until setColor overwrites the last vertex added.
                vertices.add(new float[] {moved.x, moved.y, moved.z, 255, 255, 255, 255});
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                float[] last = vertices.getLast();
                last[3] = red;
                last[4] = green;
                last[5] = blue;
                last[6] = alpha;
                return this;
            }
        });
        geometries.add(new CustomGeometry(renderType, vertices));
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    public record CustomGeometry(RenderType renderType, List<float[]> vertices) {
    }
}
