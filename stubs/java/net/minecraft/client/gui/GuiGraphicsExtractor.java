// Stand-in for Minecraft's GuiGraphicsExtractor: keeps each HUD fill's colour and its corners after the pose.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public final List<Fill> fills = new ArrayList<>();
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /**
     * Records the fill's colour and its corners after the pose instead of drawing anything.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        List<Vector2f> corners = new ArrayList<>();
        for (Vector2f corner : new Vector2f[] {new Vector2f(x1, y1), new Vector2f(x2, y1), new Vector2f(x2, y2), new Vector2f(x1, y2)}) {
            corners.add(pose.transformPosition(corner));
        }
        fills.add(new Fill(color, corners));
    }

    public record Fill(int color, List<Vector2f> corners) {
    }
}
