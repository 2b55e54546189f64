package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.impl.FabricLoaderImpl;

/** Stand-in for Fabric Loader's public face: directories, loaded mods and entrypoints. */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    Path getGameDir();

    /** {@code <gameDir>/config}. */
    Path getConfigDir();

    boolean isModLoaded(String id);

    Optional<ModContainer> getModContainer(String id);

    Collection<ModContainer> getAllMods();

    <T> List<T> getEntrypoints(String key, Class<T> type);
}
