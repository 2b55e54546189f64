package io.github.quavania;

/**
 * A pack animation: keyframes sampled with a Catmull-Rom spline.
 * Channels: x, y, z, pitch, yaw, roll, wrist_roll, wrist_pitch and spin
 * (the carried item).
 */
public final class Clip {
    public static final int X = 0, Y = 1, Z = 2, PITCH = 3, YAW = 4, ROLL = 5, WRIST_ROLL = 6, WRIST_PITCH = 7, ITEM_SPIN = 8;
    public static final int CHANNELS = 9;

    private final float[][] keys; // {t, nine channels...}

    private Clip(float[][] keys) {
        this.keys = keys;
    }

    public static Clip of(float[]... keys) {
        // Each key is zero-padded to time plus nine channels, so a shorter key array leaves its
        // trailing channels at zero; a longer one makes arraycopy throw.
        float[][] full = new float[keys.length][1 + CHANNELS];
        for (int i = 0; i < keys.length; i++)
            System.arraycopy(keys[i], 0, full[i], 0, keys[i].length);
        return new Clip(full);
    }

    /** Adds this clip's channel values at time t (0..1), scaled by weight, into out. */
    public void sample(float t, float weight, float[] out) {
        // Outside the open range 0..1 nothing is added, except at t >= 1 when the last key sits at
        // t >= 1; a zero weight adds nothing either way.
        if (t <= 0 || t >= 1 || weight == 0) {
            // Past the end: hold the last key when the clip reaches t = 1.
            if (t >= 1 && keys[keys.length - 1][0] >= 1) {
                float[] last = keys[keys.length - 1];
                for (int c = 0; c < CHANNELS; c++) out[c] += last[c + 1] * weight;
            }
            return;
        }
        // The search stops at length - 2, so p2 always exists; sampling needs at least two keys.
        int i = 0;
        while (i < keys.length - 2 && keys[i + 1][0] < t) i++;
        // Catmull-Rom through the surrounding keys; at the ends the edge key is repeated.
        float[] p1 = keys[i], p2 = keys[i + 1];
        float[] p0 = i > 0 ? keys[i - 1] : p1;
        float[] p3 = i + 2 < keys.length ? keys[i + 2] : p2;
        float dt = p2[0] - p1[0];
        // Keys with equal t give dt = 0; u snaps to 1 so the segment yields p2 instead of dividing
        // by zero.
        float u = dt <= 0 ? 1 : (t - p1[0]) / dt;
        float u2 = u * u, u3 = u2 * u;
        for (int c = 1; c <= CHANNELS; c++) {
            float a = p0[c], b = p1[c], d = p2[c], e = p3[c];
            // At u = 0 this gives b (p1) and at u = 1 it gives d (p2), so the curve passes through
            // both keys.
            float value = 0.5f * ((2 * b)
                    + (-a + d) * u
                    + (2 * a - 5 * b + 4 * d - e) * u2
                    + (-a + 3 * b - 3 * d + e) * u3);
            out[c - 1] += value * weight;
        }
    }
}
