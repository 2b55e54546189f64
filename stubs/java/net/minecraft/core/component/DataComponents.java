package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

/** Stand-in for Minecraft's item data components that the mod and the client use. */
public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");
    public static final DataComponentType<ItemLore> LORE = new DataComponentType<>("lore");
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");
    public static final DataComponentType<Identifier> ITEM_MODEL = new DataComponentType<>("item_model");
    /**
     * MAP_ID and CHARGED_PROJECTILES hold plain Integer and Boolean here, not Minecraft's MapId
     * and ChargedProjectiles.
     */
    public static final DataComponentType<Integer> MAP_ID = new DataComponentType<>("map_id");
    public static final DataComponentType<Boolean> CHARGED_PROJECTILES = new DataComponentType<>("charged_projectiles");

    private DataComponents() {
    }
}
