package io.github.quavania;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Custom per-item hand animations, parsed from JSON files in any loaded pack's
 * {@code quavania/items/} directory.
 *
 * <p><b>match</b> ANDs its conditions; at least one is required:</p>
 * <ul>
 *   <li>{@code "items"} -- vanilla id, or array of ids (e.g. "minecraft:diamond_sword").</li>
 *   <li>{@code "skyblock_id"} -- the item's Skyblock ID, or array of IDs.</li>
 *   <li>{@code "name_contains"} -- hover-name substring, or array of substrings.</li>
 *   <li>{@code "kind"} -- an {@link ItemKind}, or array of kinds.</li>
 * </ul>
 * <p>Profiles are tried by {@code "priority"}, higher first; on equal priority
 * the more specific match wins (skyblock_id, then name_contains, then items,
 * then kind).</p>
 *
 * <p>Optional fields: {@code "kind"}, {@code "model"}, {@code "hold"} (channel
 * object), {@code "item"} ({@code translation}, {@code rotation}, {@code scale})
 * and the animations {@code swing}, {@code use}, {@code equip} and
 * {@code inspect}, each {@code {"length": ticks, "keys": [...]}} with keys
 * {@code {"t": 0..1, "x", "y", "z", "pitch", "yaw", "roll", "wrist_roll",
 * "wrist_pitch", "spin"}}; missing channels hold zero. A file with any error
 * is skipped whole.</p>
 */
public final class ItemProfiles implements ResourceManagerReloadListener {
    public static final Identifier ID = Identifier.fromNamespaceAndPath(QuavaNia.ID, "item_profiles");
    private static final String FOLDER = "quavania/items";

    /** One parsed animation plus its length. */
    public record Anim(Clip clip, float length) {}

    /** One parsed pack file. */
    public static final class Profile {
        final Identifier source;
        int priority;
        /**
         * An empty list means that condition is not used; non-empty lists are ANDed in matches().
         */
        final List<Identifier> items = new ArrayList<>();
        final List<String> skyblockIds = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        final List<ItemKind> matchKinds = new ArrayList<>();

        public ItemKind kind;
        public Identifier model;
        /**
         * Same order as CHANNEL_NAMES and Clip's channel constants.
         */
        public final float[] hold = new float[Clip.CHANNELS]; // x y z pitch yaw roll wrist_roll wrist_pitch spin
        public boolean hasHold;
        public final float[] translation = new float[3];
        public final float[] rotation = new float[3];
        public float scale = 1f;
        public boolean hasItemTransform;
        public Anim swing;
        public Anim use;
        public Anim equip;
        public Anim inspect;

        Profile(Identifier source) {
            this.source = source;
        }

        boolean matches(ItemStack stack, String skyblockId, String name) {
            if (!items.isEmpty() && !items.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()))) return false;
            // A stack without a Skyblock ID never matches a profile that lists one.
            if (!skyblockIds.isEmpty() && (skyblockId == null || !skyblockIds.contains(skyblockId))) return false;
            // Any one substring is enough; matching is case-sensitive on the hover name.
            if (!names.isEmpty() && names.stream().noneMatch(name::contains)) return false;
            // Uses classify, not ItemKind.of: of() calls find(), which calls this, so going
            // through of() would recurse, and a profile's own kind override never feeds back into
            // kind matching.
            return matchKinds.isEmpty() || matchKinds.contains(ItemKind.classify(stack));
        }
    }

    /**
     * Replaced wholesale by an immutable list on reload and never mutated.
     */
    private static List<Profile> profiles = List.of();
    /**
     * Weak keys let entries go once a stack is otherwise unreachable; everything is also cleared
     * on reload.
     */
    private static final Map<ItemStack, Object> CACHE = new WeakHashMap<>();
    /**
     * Stored for "looked up, no match", since get() returning null already means "not cached".
     */
    private static final Object NONE = new Object(); // negative-cache sentinel

    /** The first matching profile for a stack, or null; cached per stack. */
    public static Profile find(ItemStack stack) {
        // Empty stacks and an empty profile list bypass the cache entirely.
        if (stack.isEmpty() || profiles.isEmpty()) return null;
        Object hit = CACHE.get(stack);
        if (hit == null) {
            String id = skyblockId(stack);
            String name = stack.getHoverName().getString();
            hit = NONE;
            // Profiles are pre-sorted, so the first match is the highest priority, then the most
            // specific.
            for (Profile p : profiles) {
                if (p.matches(stack, id, name)) {
                    hit = p;
                    break;
                }
            }
            CACHE.put(stack, hit);
        }
        return hit == NONE ? null : (Profile) hit;
    }

    /**
     * The stack to render: a copy carrying the profile's model when one is
     * set, otherwise the stack itself. Copies are cached per stack.
     */
    public static ItemStack displayStack(ItemStack stack) {
        Profile p = find(stack);
        if (p == null || p.model == null) return stack;
        // Reusing the cached copy keeps one rendered stack per held stack; the copy is a separate
        // object, so it does not keep its weak key alive.
        return MODEL_STACKS.computeIfAbsent(stack, s -> {
            ItemStack copy = s.copy();
            copy.set(DataComponents.ITEM_MODEL, p.model);
            return copy;
        });
    }

    private static final Map<ItemStack, ItemStack> MODEL_STACKS = new WeakHashMap<>();

    /** For {@code /quavania item}: what the mod sees for an item. */
    public static Component describe(ItemStack stack) {
        if (stack.isEmpty()) return Component.literal("Hold an item first.");
        Profile p = find(stack);
        return Component.literal("item: " + BuiltInRegistries.ITEM.getKey(stack.getItem())
                + "\nskyblock_id: " + Objects.requireNonNullElse(skyblockId(stack), "(none)")
                + "\nname: " + stack.getHoverName().getString()
                + "\nkind: " + ItemKind.of(stack).name().toLowerCase(Locale.ROOT)
                + "\npack file: " + (p == null ? "(none)" : p.source));
    }

    /** The item's Skyblock ID from {@code minecraft:custom_data}, or null. */
    static String skyblockId(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || data.isEmpty()) return null;
        CompoundTag tag = data.copyTag();
        // A top-level "id" wins; otherwise ExtraAttributes.id is used.
        return tag.getString("id")
                .or(() -> tag.getCompound("ExtraAttributes").flatMap(e -> e.getString("id")))
                .orElse(null);
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        List<Profile> loaded = new ArrayList<>();
        // Only .json files under the folder are read, from every loaded pack.
        for (var e : manager.listResources(FOLDER, id -> id.getPath().endsWith(".json")).entrySet()) {
            try (Reader reader = e.getValue().openAsReader()) {
                loaded.add(parse(e.getKey(), JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (Exception ex) {
                // All-or-nothing: a half-valid profile must not hijack its match.
                QuavaNia.LOG.warn("skipping hand animation pack file {}: {}", e.getKey(), ex.toString());
            }
        }
        // Negated keys sort descending: priority first, then specificity; List.sort is stable, so
        // remaining ties keep listing order.
        loaded.sort(Comparator.comparingInt((Profile p) -> -p.priority)
                .thenComparingInt(p -> -specificity(p)));
        profiles = List.copyOf(loaded);
        // Caches are cleared only after the new list is in place, so a lookup cannot cache a
        // result from the old profiles.
        CACHE.clear();
        MODEL_STACKS.clear();
        // The kind memo holds profile kind overrides, so it is reset too.
        ItemKind.clearCache();
        if (!loaded.isEmpty()) QuavaNia.LOG.info("loaded {} item hand animation file(s)", loaded.size());
    }

    private static int specificity(Profile p) {
        // Equal priority: a skyblock_id beats a name pattern beats a vanilla-id
        // match beats a kind family.
        return (p.skyblockIds.isEmpty() ? 0 : 8) + (p.names.isEmpty() ? 0 : 4)
                + (p.items.isEmpty() ? 0 : 2) + (p.matchKinds.isEmpty() ? 0 : 1);
    }

    /** Builds a profile, throwing on any structural problem (the loader skips such files whole). */
    static Profile parse(Identifier source, JsonObject json) {
        Profile p = new Profile(source);
        p.priority = json.has("priority") ? json.get("priority").getAsInt() : 0;

        // A missing "match" becomes empty and is rejected just below.
        JsonObject match = json.has("match") ? json.getAsJsonObject("match") : new JsonObject();
        for (String s : strings(match.get("items"))) p.items.add(Identifier.parse(s));
        p.skyblockIds.addAll(strings(match.get("skyblock_id")));
        p.names.addAll(strings(match.get("name_contains")));
        // Kind names are case-insensitive; an unknown name makes valueOf throw, and the file is
        // skipped.
        for (String s : strings(match.get("kind"))) p.matchKinds.add(kind(s));
        if (p.items.isEmpty() && p.skyblockIds.isEmpty() && p.names.isEmpty() && p.matchKinds.isEmpty())
            throw new IllegalArgumentException("\"match\" needs items, skyblock_id, name_contains or kind");

        // This top-level kind overrides classification and is separate from match.kind, which only
        // filters.
        if (json.has("kind")) p.kind = kind(json.get("kind").getAsString());
        if (json.has("model"))
            p.model = Identifier.parse(json.get("model").getAsString());
        if (json.has("hold")) {
            channels(json.getAsJsonObject("hold"), p.hold);
            p.hasHold = true;
        }
        if (json.has("item")) {
            JsonObject item = json.getAsJsonObject("item");
            // Reads up to three numbers and ignores extras; missing entries, or a missing array,
            // stay at zero.
            vec(item.get("translation"), p.translation);
            vec(item.get("rotation"), p.rotation);
            if (item.has("scale")) p.scale = item.get("scale").getAsFloat();
            p.hasItemTransform = true;
        }
        // Default lengths are in ticks: swing 6, use 10, equip 8, inspect 60.
        p.swing = anim(json.get("swing"), 6f);
        p.use = anim(json.get("use"), 10f);
        p.equip = anim(json.get("equip"), 8f);
        p.inspect = anim(json.get("inspect"), 60f);
        return p;
    }

    private static ItemKind kind(String s) {
        return ItemKind.valueOf(s.toUpperCase(Locale.ROOT));
    }

    /** A JSON string or array of strings as a list. */
    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null) return out;
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        else out.add(e.getAsString());
        return out;
    }

    private static void vec(JsonElement e, float[] out) {
        if (e == null) return;
        JsonArray a = e.getAsJsonArray();
        for (int i = 0; i < 3 && i < a.size(); i++) out[i] = a.get(i).getAsFloat();
    }

    private static final String[] CHANNEL_NAMES = {
        "x", "y", "z", "pitch", "yaw", "roll", "wrist_roll", "wrist_pitch", "spin"
    };

    /** Copies whichever channels the object carries; missing ones are left untouched. */
    private static void channels(JsonObject json, float[] out) {
        for (int c = 0; c < CHANNEL_NAMES.length; c++)
            if (json.has(CHANNEL_NAMES[c])) out[c] = json.get(CHANNEL_NAMES[c]).getAsFloat();
    }

    private static Anim anim(JsonElement e, float defaultLength) {
        if (e == null) return null;
        JsonObject json = e.getAsJsonObject();
        JsonArray keys = json.getAsJsonArray("keys");
        // Clip.sample reads keys[i + 1], so fewer than two keys cannot be sampled.
        if (keys == null || keys.size() < 2) throw new IllegalArgumentException("an animation needs at least 2 keys");
        float[][] out = new float[keys.size()][];
        float last = -1f;
        for (int i = 0; i < keys.size(); i++) {
            JsonObject k = keys.get(i).getAsJsonObject();
            float[] key = new float[1 + Clip.CHANNELS];
            key[0] = k.get("t").getAsFloat();
            // Equal t values pass (Clip treats that segment as a jump to the later key); only a
            // decrease is rejected.
            if (key[0] < last) throw new IllegalArgumentException("animation keys must be in order of t");
            last = key[0];
            // A fresh zeroed array, so channels a key omits are zero rather than carried over from
            // the previous key.
            float[] ch = new float[Clip.CHANNELS];
            channels(k, ch);
            System.arraycopy(ch, 0, key, 1, Clip.CHANNELS);
            out[i] = key;
        }
        float length = json.has("length") ? json.get("length").getAsFloat() : defaultLength;
        // Length is at least 1 tick; 0 or a negative value becomes 1.
        return new Anim(Clip.of(out), Math.max(1f, length));
    }
}
