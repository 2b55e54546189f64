package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;

/** Stand-in for Minecraft's item stack: an item with its data components. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);
    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this.item = item;
    }

    public record SwingAnimation(SwingAnimationType type) {
    }

    public Item getItem() {
        return item;
    }

    /**
     * This stub keeps no count, so only air is empty here; in Minecraft a stack is also empty when
     * its count is zero or less.
     */
    public boolean isEmpty() {
        return item == Items.AIR;
    }

    public boolean is(Item other) {
        return item == other;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.members().contains(item);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) components.put(type, value);
    }

    public void remove(DataComponentType<?> type) {
        components.remove(type);
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item);
        copy.components.putAll(components);
        return copy;
    }

    /** The custom name when there is one, else the item's name. */
    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : item.getName();
    }

    public ItemUseAnimation getUseAnimation() {
        return item.getUseAnimation();
    }

    public int getUseDuration() {
        return item.getUseDuration();
    }

    public SwingAnimation getSwingAnimation() {
        return new SwingAnimation(item.getSwingType());
    }
}
