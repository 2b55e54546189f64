package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Minecraft's resource manager over the loaded packs, lowest first: each pack is a
 * folder holding {@code assets/<namespace>/...}, and a higher pack's file wins.
 */
public final class ResourceManager {
    private final List<Path> packs;

    public ResourceManager(List<Path> packs) {
        this.packs = packs;
    }

    /** Every file under {@code assets/<namespace>/<folder>/} of every pack whose id passes the filter. */
    public Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        for (Path pack : packs) {
            try (Stream<Path> namespaces = list(pack.resolve("assets"))) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    Path dir = ns.resolve(folder);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(Files::isRegularFile).forEach(f -> {
                            Identifier id = Identifier.fromNamespaceAndPath(ns.getFileName().toString(),
                                    folder + "/" + dir.relativize(f).toString().replace('\\', '/'));
                            if (filter.test(id)) found.put(id, new Resource(f));
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    /** The en_us strings of every pack's {@code lang/en_us.json}, a higher pack's winning. */
    public Map<String, String> language() {
        // Minecraft's ResourceManager has no such method, and its client language strings are
        // loaded elsewhere.
        Map<String, String> strings = new HashMap<>();
        listResources("lang", id -> id.getPath().equals("lang/en_us.json")).values().forEach(r -> {
            try (Reader reader = r.openAsReader()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    strings.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return strings;
    }

    private static Stream<Path> list(Path dir) throws IOException {
        return Files.isDirectory(dir) ? Files.list(dir) : Stream.empty();
    }
}
