package net.minecraft.core.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** Stand-in for Minecraft's registries: the items by id. */
public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();

    private BuiltInRegistries() {
    }

    public static final class Registry<T> {
        private final Map<Identifier, T> byId = new LinkedHashMap<>();
        private final Map<T, Identifier> ids = new IdentityHashMap<>();

        public <V extends T> V register(Identifier id, V value) {
            byId.put(id, value);
            ids.put(value, id);
            return value;
        }

        /**
         * An unregistered item gives null here, whereas Minecraft's item registry gives its
         * default key, minecraft:air.
         */
        public Identifier getKey(T value) {
            return ids.get(value);
        }

        public Optional<T> getOptional(Identifier id) {
            return Optional.ofNullable(byId.get(id));
        }
    }
}
