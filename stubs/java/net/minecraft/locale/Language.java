package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's language: the en_us strings of the loaded packs. */
public final class Language {
    private static Map<String, String> strings = new HashMap<>();

    private Language() {
    }

    public static void set(Map<String, String> loaded) {
        strings = loaded;
    }

    /** The translation, or the key itself when there is none. */
    public static String get(String key) {
        return strings.getOrDefault(key, key);
    }
}
