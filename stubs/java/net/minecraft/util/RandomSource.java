package net.minecraft.util;

import java.util.Random;

/** Stand-in for Minecraft's random source. */
public final class RandomSource {
    private final Random random = new Random();

    public static RandomSource create() {
        return new RandomSource();
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
