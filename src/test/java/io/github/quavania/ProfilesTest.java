/*
 * Checks how pack item profiles are loaded and matched and how item kinds are chosen. The first
 * two tests run a real client with a resource pack written under the temporary directory's
 * resourcepacks/pack folder. The rest work in this JVM on stacks built by stack(), load the same
 * pack folder with reload() and ask ItemProfiles.find and ItemKind for the outcome. Each match is
 * identified by the source path of the profile it picked.
 */
package io.github.quavania;

import static io.github.quavania.Client.pose;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 11 and 12: pack item profiles and item kinds. */
class ProfilesTest {
    /**
     * A fresh directory for each test, so every pack holds only the profile files that test
     * writes.
     */
    @TempDir
    Path dir;

    /**
     * Profile files go under namespace test; the path is returned so a test can rewrite the file
     * later.
     */
    private Path file(String name, String json) throws Exception {
        Path file = dir.resolve("resourcepacks/pack/assets/test/quavania/items/" + name);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, json);
    }

    /**
     * A paper whose custom_data holds a top-level id, which the HYPERION profile matches by
     * skyblock_id.
     */
    private static final String HYPERION = "hold main minecraft:paper {\"custom_data\": {\"id\": \"HYPERION\"}}";

    @Test
    void packProfilesAreLoadedMatchedAndReloaded() throws Exception {
        Path hyperion = file("hyperion.json", """
                {"match": {"skyblock_id": "HYPERION"}, "kind": "wand", "model": "test:hyperion",
                 "item": {"scale": 1.5}, "hold": {"pitch": 40}}""");
        // The kind "nope" makes this file invalid; it is skipped, and the other profile still
        // loads.
        file("broken.json", "{\"match\": {\"items\": \"minecraft:paper\"}, \"kind\": \"nope\"}");
        try (Client client = new Client(dir)) {
            String plain = client.send("hold main minecraft:paper", "tick 30", "frame");
            // Plain paper matches no profile, so it stays generic with no pack file.
            assertTrue(client.send("/quavania item").contains("kind: generic\npack file: (none)"), "broken file skipped");
            assertTrue(client.log().contains("skipping hand animation pack file test:quavania/items/broken.json"));
            assertTrue(client.send(HYPERION, "/quavania item")
                    .contains("skyblock_id: HYPERION\nname: Paper\nkind: wand\npack file: test:quavania/items/hyperion.json"));
            // Thirty ticks let the switch to the matched paper settle before its frame is compared
            // with the plain one.
            String frame = client.send("tick 30", "frame");
            assertTrue(frame.contains("model test:hyperion"));
            // The profile's hold pitch moves the arm more than 0.3 from the plain paper's pose.
            assertTrue(Client.distance(pose(plain, "arm"), pose(frame, "arm")) > 0.3, "the hold pose");
            Files.writeString(hyperion, "{\"match\": {\"skyblock_id\": \"HYPERION\"}, \"kind\": \"blade\"}");
            // The client's reload command rereads the pack, so the rewritten file's kind shows at
            // once.
            assertTrue(client.send("reload", "/quavania item").contains("kind: blade"));
        }
    }

    @Test
    void itemKindsComeFromTheLoreThenTheVanillaItem() throws Exception {
        try (Client client = new Client(dir)) {
            // The kind comes from the last lore line naming the item type.
            assertTrue(client.send("hold main minecraft:paper {\"lore\": [\"Deals damage.\", \"LEGENDARY DUNGEON SWORD\"]}",
                    "/quavania item").contains("kind: blade"));
            // Without lore, a vanilla pickaxe counts as a tool.
            assertTrue(client.send("hold main minecraft:iron_pickaxe", "/quavania item").contains("kind: tool"));
        }
    }

    // ----- the rules

    private static ItemStack stack(Item item, String name, String skyblockId, String... lore) {
        // A null name or id and an empty lore list leave that component unset, so each test sets
        // only the data it checks.
        ItemStack stack = new ItemStack(item);
        if (name != null) stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        if (skyblockId != null) {
            CompoundTag tag = new CompoundTag();
            tag.putString("id", skyblockId);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
        if (lore.length > 0) stack.set(DataComponents.LORE, new ItemLore(List.of(lore).stream().map(Component::literal).toList()));
        return stack;
    }

    private String source(ItemStack stack) {
        ItemProfiles.Profile p = ItemProfiles.find(stack);
        // Null when no profile matched; otherwise the path within the namespace, such as
        // quavania/items/b_named.json.
        return p == null ? null : p.source.getPath();
    }

    private void reload() {
        // find is then called statically, so it sees the profiles this reload loaded from the pack
        // folder.
        new ItemProfiles().onResourceManagerReload(new ResourceManager(List.of(dir.resolve("resourcepacks/pack"))));
    }

    @Test
    void priorityComesBeforeSpecificityAndEveryConditionMustHold() throws Exception {
        file("a_items.json", "{\"match\": {\"items\": \"minecraft:stick\"}}");
        file("b_named.json", "{\"match\": {\"items\": [\"minecraft:stick\"], \"name_contains\": \"Magic\"}}");
        file("c_all.json", """
                {"match": {"items": "minecraft:bone", "skyblock_id": ["X", "Y"], "name_contains": "Rune", "kind": "wand"}}""");
        reload();
        // Both stick profiles match "Magic Stick"; the one with more conditions wins.
        assertEquals("quavania/items/b_named.json", source(stack(Items.STICK, "Magic Stick", null)));
        assertEquals("quavania/items/a_items.json", source(stack(Items.STICK, "Plain Stick", null)));
        // All four conditions hold here, so a bone with no lore counts as a wand.
        assertEquals("quavania/items/c_all.json", source(stack(Items.BONE, "Rune Bone", "Y")));
        // Each of the next checks breaks exactly one condition: the item, an id not in the list,
        // no id, a name in the wrong case, and lore that makes the kind blade.
        assertNull(source(stack(Items.BLAZE_ROD, "Rune Bone", "Y")));
        assertNull(source(stack(Items.BONE, "Rune Bone", "Z")));
        assertNull(source(stack(Items.BONE, "Rune Bone", null)));
        assertNull(source(stack(Items.BONE, "rune bone", "Y")));
        assertNull(source(stack(Items.BONE, "Rune Bone", "Y", "RARE SWORD")), "the lore makes it a blade");
        // Priority 1 beats the default, and this profile matches any wand and sets its kind to
        // tool.
        file("d_priority.json", "{\"priority\": 1, \"match\": {\"kind\": \"wand\"}, \"kind\": \"tool\"}");
        reload();
        ItemStack magic = stack(Items.STICK, "Magic Stick", null);
        // The Magic Stick now gets the priority profile over the more specific b_named, and
        // ItemKind.of returns the profile's kind.
        assertEquals("quavania/items/d_priority.json", source(magic));
        assertEquals(ItemKind.TOOL, ItemKind.of(magic));
    }

    @Test
    void kindsFollowTheRarityLineThenTagsThenBlocks() {
        // The type is found at the end of the last lore line.
        assertEquals(ItemKind.BLADE, ItemKind.classify(stack(Items.PAPER, null, null, "a", "b", "c", "MYTHIC DUNGEON SWORD a")));
        assertEquals(ItemKind.DRILL, ItemKind.classify(stack(Items.PAPER, null, null, "EPIC DRILL", "", "")));
        // With four lines, "EPIC DRILL" is the fourth from last and is no longer read, so the kind
        // stays generic.
        assertEquals(ItemKind.GENERIC, ItemKind.classify(stack(Items.PAPER, null, null, "EPIC DRILL", "", "", "")),
                "only the last three lines");
        assertEquals(ItemKind.ROD, ItemKind.fromSkyBlockType("RARE FISHING ROD"));
        assertEquals(ItemKind.BOW, ItemKind.fromSkyBlockType("VERY SPECIAL SHORTBOW"));
        assertEquals(ItemKind.TOOL, ItemKind.fromSkyBlockType("UNCOMMON PICKAXE"));
        // A rarity alone, or a type not mapped to a kind such as accessory, gives null.
        assertNull(ItemKind.fromSkyBlockType("RARE"));
        assertNull(ItemKind.fromSkyBlockType("LEGENDARY ACCESSORY"));
        // An accessory rarity line gives no kind, so the vanilla sword decides: blade.
        assertEquals(ItemKind.BLADE, ItemKind.classify(stack(Items.DIAMOND_SWORD, null, null, "COMMON ACCESSORY")));
        // Without lore, the item's own type decides: head, block or wand.
        assertEquals(ItemKind.HEAD, ItemKind.classify(stack(Items.PLAYER_HEAD, null, null)));
        assertEquals(ItemKind.BLOCK, ItemKind.classify(stack(Items.TORCH, null, null)));
        assertEquals(ItemKind.WAND, ItemKind.classify(stack(Items.BREEZE_ROD, null, null)));
    }
}
