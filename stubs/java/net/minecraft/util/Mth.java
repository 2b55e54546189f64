package net.minecraft.util;

/** Stand-in for Minecraft's math helpers. */
public final class Mth {
    public static final float PI = (float) Math.PI;

    private Mth() {
    }

    public static float sin(float a) {
        // This uses exact Math.sin, whereas Minecraft's Mth.sin reads a precomputed table, so
        // results differ slightly.
        return (float) Math.sin(a);
    }

    public static float cos(float a) {
        return (float) Math.cos(a);
    }

    public static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double clamp(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }

    /** The angle in -180..180. */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
}
