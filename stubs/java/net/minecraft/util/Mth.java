// Stand-in for Minecraft's Mth: the math helpers the mod and the stand-in call.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** Wraps an angle into -180 (exclusive) to 180 degrees. */
    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }
}
