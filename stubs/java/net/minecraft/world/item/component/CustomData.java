package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

/** Stand-in for Minecraft's custom data component, holding a compound tag. */
public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public boolean isEmpty() {
        return tag.isEmpty();
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }
}
