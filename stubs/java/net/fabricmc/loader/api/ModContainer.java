package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

/** Stand-in for Fabric Loader's view of one loaded mod. */
public interface ModContainer {
    Metadata getMetadata();

    /** The folders or jars that hold the mod's files. */
    List<Path> getRootPaths();

    interface Metadata {
        String getId();

        Version getVersion();
    }
}
