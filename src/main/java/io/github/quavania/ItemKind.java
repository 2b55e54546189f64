package io.github.quavania;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/**
 * The kind of a held item, which decides how the hand moves with it.
 *
 * <p><b>Classification order:</b></p>
 * <ol>
 *   <li><b>Pack profiles</b> ({@link ItemProfiles}) -- a profile's "kind" wins.</li>
 *   <li><b>Skyblock rarity line</b> -- the item type named after the rarity in
 *       the item's lore.</li>
 *   <li><b>Minecraft data</b> -- the item's vanilla tags and items.</li>
 * </ol>
 */
public enum ItemKind {
    GENERIC,
    BLADE,
    TOOL,
    DRILL,
    BOW,
    ROD,
    WAND,
    BLOCK,
    HEAD;

    /** A rarity, optionally DUNGEON, then an optional item-type phrase (group 1). */
    private static final Pattern RARITY_LINE = Pattern.compile(
            "^(?:\\S )?(?:VERY SPECIAL|COMMON|UNCOMMON|RARE|EPIC|LEGENDARY|MYTHIC|DIVINE|SPECIAL|ULTIMATE|ADMIN|SUPREME)"
                    + "(?: DUNGEON)?(?: (.+?))?(?: \\S)?$");

    /** Two-entry identity memo of the last classified stacks. */
    private static ItemStack lastStack = ItemStack.EMPTY;
    private static ItemKind lastKind = GENERIC;
    private static ItemStack lastStack2 = ItemStack.EMPTY;
    private static ItemKind lastKind2 = GENERIC;

    public static ItemKind of(ItemStack stack) {
        // Memo compares by identity, not equality, so a stack changed in place keeps its kind
        // until clearCache; two entries let the main and off hand alternate without evicting each
        // other.
        if (stack == lastStack) return lastKind;
        if (stack == lastStack2) return lastKind2;
        ItemProfiles.Profile profile = ItemProfiles.find(stack);
        ItemKind kind = profile != null && profile.kind != null ? profile.kind : classify(stack);
        // The newest entry moves to the second slot before being overwritten.
        lastStack2 = lastStack;
        lastKind2 = lastKind;
        lastStack = stack;
        lastKind = kind;
        return kind;
    }

    /** Drops the memo; profiles changed, so classifications may have too. */
    static void clearCache() {
        // Back to the start: the empty stack, which is always GENERIC, in both slots.
        lastStack = ItemStack.EMPTY;
        lastKind = GENERIC;
        lastStack2 = ItemStack.EMPTY;
        lastKind2 = GENERIC;
    }

    /** Profile-less classification: the Skyblock rarity line, then vanilla tags/items. */
    static ItemKind classify(ItemStack stack) {
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore != null) {
            // The rarity is one of the last lines; check the last three.
            var lines = lore.lines();
            // Both bounds keep lore with fewer than three lines in range; with five lines, indexes
            // 4, 3 and 2 are checked, bottom first.
            for (int i = lines.size() - 1; i >= 0 && i >= lines.size() - 3; i--) {
                ItemKind fromLore = fromSkyBlockType(lines.get(i).getString());
                if (fromLore != null) return fromLore;
            }
        }
        // Swords come before the tool tags, and every specific item before the BlockItem fallback,
        // which player heads would otherwise fall into.
        if (stack.is(ItemTags.SWORDS)) return BLADE;
        if (stack.is(ItemTags.AXES) || stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.SHOVELS)
                || stack.is(ItemTags.HOES)) return TOOL;
        if (stack.is(Items.FISHING_ROD)) return ROD;
        if (stack.is(Items.BOW)) return BOW;
        if (stack.is(Items.STICK) || stack.is(Items.BLAZE_ROD) || stack.is(Items.BREEZE_ROD)
                || stack.is(Items.BONE)) return WAND;
        if (stack.is(Items.PLAYER_HEAD)) return HEAD;
        if (stack.getItem() instanceof BlockItem) return BLOCK;
        return GENERIC;
    }

    /**
     * The item-type word from a "RARITY TYPE" lore line, as a kind; null when
     * the line does not match or names a type with no kind. Fishing is checked
     * first, drill before sword and bow.
     */
    static ItemKind fromSkyBlockType(String line) {
        // The optional leading and trailing single-character tokens are stripped, and the lazy
        // group leaves the trailing one out; "LEGENDARY DUNGEON SWORD" gives "SWORD", while a bare
        // "RARE" gives a null group.
        Matcher m = RARITY_LINE.matcher(line.trim());
        if (!m.matches() || m.group(1) == null) return null;
        String type = m.group(1).toUpperCase(Locale.ROOT);
        // These are substring checks where the first hit wins, so "PICKAXE" matches AXE and
        // "SHORTBOW" matches BOW; the order decides phrases that contain two words.
        if (type.contains("FISHING")) return ROD;
        if (type.contains("DRILL")) return DRILL;
        if (type.contains("SWORD")) return BLADE;
        if (type.contains("BOW")) return BOW;
        if (type.contains("WAND") || type.contains("DEPLOYABLE")) return WAND;
        if (type.contains("AXE") || type.contains("HOE") || type.contains("SHOVEL")
                || type.contains("GAUNTLET")) return TOOL;
        return null; // a type with no kind
    }
}
