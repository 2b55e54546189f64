package net.minecraft.server.packs.resources;

/** Stand-in for Minecraft's listener that rebuilds its data on every resource reload. */
@FunctionalInterface
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
