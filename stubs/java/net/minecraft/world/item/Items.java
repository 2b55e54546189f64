/*
 * This stub registers only a short list of items and fills each item tag in code at registration,
 * while Minecraft loads tag members from data packs.
 */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;

/** Stand-in for Minecraft's items: a plain set of the vanilla items the hands treat apart. */
public final class Items {
    private static final int HELD = 72000;

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item WOODEN_SWORD = register("wooden_sword", new Item(new Item.Properties()), ItemTags.SWORDS);
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties()), ItemTags.SWORDS);
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties()), ItemTags.SWORDS);
    public static final Item IRON_AXE = register("iron_axe", new Item(new Item.Properties()), ItemTags.AXES);
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties()), ItemTags.PICKAXES);
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(new Item.Properties()), ItemTags.PICKAXES);
    public static final Item IRON_SHOVEL = register("iron_shovel", new Item(new Item.Properties()), ItemTags.SHOVELS);
    public static final Item IRON_HOE = register("iron_hoe", new Item(new Item.Properties()), ItemTags.HOES);
    public static final Item MACE = register("mace", new Item(new Item.Properties()));
    public static final Item IRON_SPEAR = register("iron_spear",
            new Item(new Item.Properties().use(ItemUseAnimation.SPEAR, HELD).swing(SwingAnimationType.STAB)));
    /**
     * The trident and bow are plain items here, so their release does nothing, while in Minecraft
     * letting go throws the trident or shoots the arrow.
     */
    public static final Item TRIDENT = register("trident", new Item(new Item.Properties().use(ItemUseAnimation.TRIDENT, HELD)));
    public static final Item BOW = register("bow", new Item(new Item.Properties().use(ItemUseAnimation.BOW, HELD)));
    public static final Item CROSSBOW = register("crossbow",
            new CrossbowItem(new Item.Properties().use(ItemUseAnimation.CROSSBOW, 28)));
    public static final Item SHIELD = register("shield", new ShieldItem(new Item.Properties().use(ItemUseAnimation.BLOCK, HELD)));
    public static final Item FISHING_ROD = register("fishing_rod", new FishingRodItem(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties().use(ItemUseAnimation.EAT, 32)));
    public static final Item APPLE = register("apple", new Item(new Item.Properties().use(ItemUseAnimation.EAT, 32)));
    public static final Item POTION = register("potion", new Item(new Item.Properties().use(ItemUseAnimation.DRINK, 32)));
    public static final Item BRUSH = register("brush", new Item(new Item.Properties().use(ItemUseAnimation.BRUSH, 200)));
    /**
     * The goat horn uses a fixed 140 ticks here, while Minecraft takes the use time from the
     * horn's instrument.
     */
    public static final Item GOAT_HORN = register("goat_horn", new Item(new Item.Properties().use(ItemUseAnimation.TOOT_HORN, 140)));
    public static final Item SPYGLASS = register("spyglass", new Item(new Item.Properties().use(ItemUseAnimation.SPYGLASS, 1200)));
    public static final Item BUCKET = register("bucket", new BucketItem(new Item.Properties()));
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(new Item.Properties()));
    public static final Item POWDER_SNOW_BUCKET = register("powder_snow_bucket", new SolidBucketItem(new Item.Properties()));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties().actsOnBlock()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item BLAZE_ROD = register("blaze_rod", new Item(new Item.Properties()));
    public static final Item BREEZE_ROD = register("breeze_rod", new Item(new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item FILLED_MAP = register("filled_map", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(new Item.Properties().cube()));
    public static final Item DIRT = register("dirt", new BlockItem(new Item.Properties().cube()));
    public static final Item OAK_PLANKS = register("oak_planks", new BlockItem(new Item.Properties().cube()));
    public static final Item TORCH = register("torch", new BlockItem(new Item.Properties()));
    public static final Item PLAYER_HEAD = register("player_head", new BlockItem(new Item.Properties()));

    private Items() {
    }

    @SafeVarargs
    private static Item register(String id, Item item, TagKey<Item>... tags) {
        // A tag holds exactly the items that name it in this list, so an item left untagged here
        // never matches that tag.
        for (TagKey<Item> tag : tags) tag.members().add(item);
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(id), item);
    }
}
