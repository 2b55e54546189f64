/*
 * One lazily made loader per pack type holds reload listeners by id, in registration order.
 */
package net.fabricmc.fabric.api.resource.v1;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/** Stand-in for Fabric API's resource loader: the reload listeners of one pack type. */
public final class ResourceLoader {
    private static final Map<PackType, ResourceLoader> LOADERS = new EnumMap<>(PackType.class);
    private final Map<Identifier, ResourceManagerReloadListener> listeners = new LinkedHashMap<>();

    public static ResourceLoader get(PackType type) {
        return LOADERS.computeIfAbsent(type, t -> new ResourceLoader());
    }

    public void registerReloadListener(Identifier id, ResourceManagerReloadListener listener) {
        listeners.put(id, listener);
    }

    public Iterable<ResourceManagerReloadListener> listeners() {
        return listeners.values();
    }
}
