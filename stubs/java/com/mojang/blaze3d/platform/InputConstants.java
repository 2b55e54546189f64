package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's input constants: key types and the unbound key. */
public final class InputConstants {
    public static final Key UNKNOWN = new Key(-1);

    private InputConstants() {
    }

    public enum Type {
        KEYSYM, MOUSE
    }

    public record Key(int getValue) {
    }
}
