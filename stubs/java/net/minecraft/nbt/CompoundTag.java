package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in for Minecraft's compound NBT tag: named strings and nested compounds. */
public final class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /**
     * Minecraft's put takes any tag and returns the replaced one; here only compounds, returning
     * nothing.
     */
    public void put(String key, CompoundTag value) {
        values.put(key, value);
    }

    public Optional<String> getString(String key) {
        return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof CompoundTag c ? c.copy() : v));
        return copy;
    }
}
