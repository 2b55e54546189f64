package io.github.notxtpacks;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for No Forced Packs' held-item settings, read from its own settings file,
 * {@code config/notxtpacks.json}: {@code {"scale": 1.5, "swingSpeed": 200}}. Missing values are
 * 1 and 100 percent.
 */
public final class HeldItems {
    private static final JsonObject SETTINGS = read();

    private HeldItems() {
    }

    private static JsonObject read() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("notxtpacks.json");
        try {
            return Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new JsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The held item scale, 1 for the normal size. */
    public static float scale() {
        return SETTINGS.has("scale") ? SETTINGS.get("scale").getAsFloat() : 1f;
    }

    /** The swing speed in percent. */
    public static int swingSpeed() {
        return SETTINGS.has("swingSpeed") ? SETTINGS.get("swingSpeed").getAsInt() : 100;
    }
}
