package net.minecraft.core.component;

/** Stand-in for Minecraft's item data component type: a name and the type of its value. */
public record DataComponentType<T>(String name) {
}
