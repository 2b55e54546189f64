package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's key mapping: a named key whose presses are counted until consumed. */
public class KeyMapping {
    /** Every registered mapping by name, the game's own and the mods'. */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        ALL.put(name, this);
    }

    public record Category(Identifier id) {
        public static final Category GAMEPLAY = new Category(Identifier.withDefaultNamespace("gameplay"));

        public static Category register(Identifier id) {
            return new Category(id);
        }
    }

    public String getName() {
        return name;
    }

    /** One press: counted, and held down until released. */
    public void click() {
        clickCount++;
        down = true;
    }

    public void release() {
        down = false;
    }

    public boolean isDown() {
        return down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
