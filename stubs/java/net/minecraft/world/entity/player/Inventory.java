package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's player inventory: the hotbar, its selected slot and the off hand. */
public final class Inventory {
    private final ItemStack[] hotbar = new ItemStack[9];
    private int selected;
    ItemStack offhand = ItemStack.EMPTY;

    Inventory() {
        Arrays.fill(hotbar, ItemStack.EMPTY);
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return hotbar[selected];
    }

    void setSelectedItem(ItemStack stack) {
        hotbar[selected] = stack;
    }
}
