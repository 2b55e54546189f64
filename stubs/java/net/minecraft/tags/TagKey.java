package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's tag: an id and, here, the vanilla members it holds. */
public record TagKey<T>(Identifier location, Set<T> members) {
    public static <T> TagKey<T> create(String path) {
        return new TagKey<>(Identifier.withDefaultNamespace(path), new HashSet<>());
    }
}
