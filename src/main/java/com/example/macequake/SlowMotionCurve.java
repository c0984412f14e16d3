package com.example.macequake;

/** Tick-rate curve: eases down to 30% of the base rate, holds,
 *  then eases back to the base rate over {@link #DURATION} seconds. */
public final class SlowMotionCurve {
    public static final double DURATION = 2.1;

    private SlowMotionCurve() {
    }

    /**
     * Example: at 0.09 s the rate is 65% of base; from 0.18 to 1.0 s it holds at 30%; it reaches
     * base again at 2.1 s.
     */
    public static float tickRate(double elapsed, float baseRate) {
        final double curveRate;
        if (elapsed < 0.18) {
            curveRate = 1.0 - (1.0 - 0.3) * ease(elapsed / 0.18);
        } else if (elapsed < 1.0) {
            curveRate = 0.3;
        } else {
            curveRate = 0.3 + (1.0 - 0.3) * ease((elapsed - 1.0) / 1.1);
        }
        return (float) (baseRate * curveRate);
    }

    private static double ease(double value) {
        double t = Math.clamp(value, 0.0, 1.0);
        // Smoothstep on the clamped input, so values outside 0..1 hold the curve's end rates.
        return t * t * (3.0 - 2.0 * t);
    }
}
