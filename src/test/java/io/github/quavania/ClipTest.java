package io.github.quavania;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** The keyframe sampling that every pack and built-in animation rests on. */
class ClipTest {
    private static float[] sample(Clip clip, float t, float weight) {
        float[] out = new float[Clip.CHANNELS];
        clip.sample(t, weight, out);
        return out;
    }

    @Test
    void samplesPassThroughTheKeysAndAddWeighted() {
        Clip clip = Clip.of(new float[] {0f}, new float[] {0.5f, 2f, 0f, 0f, 10f}, new float[] {1f, 4f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 90f});
        assertArrayEquals(new float[] {2f, 0, 0, 10f, 0, 0, 0, 0, 0}, sample(clip, 0.5f, 1f), 1e-5f);
        assertArrayEquals(new float[] {1f, 0, 0, 5f, 0, 0, 0, 0, 0}, sample(clip, 0.5f, 0.5f), 1e-5f);
        float[] out = {1f, 0, 0, 0, 0, 0, 0, 0, 0};
        clip.sample(0.5f, 1f, out);
        assertArrayEquals(new float[] {3f, 0, 0, 10f, 0, 0, 0, 0, 0}, out, 1e-5f);
        // Before the start nothing; at or past the end the last key is held.
        assertArrayEquals(new float[Clip.CHANNELS], sample(clip, 0f, 1f));
        assertArrayEquals(new float[] {4f, 0, 0, 0, 0, 0, 0, 0, 90f}, sample(clip, 1.2f, 1f), 1e-5f);
        assertArrayEquals(new float[Clip.CHANNELS], sample(Clip.of(new float[] {0f}, new float[] {0.8f, 1f}), 1f, 1f));
    }
}
