package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Stand-in for Minecraft's resource: one file of one pack. */
public record Resource(Path file) {
    public BufferedReader openAsReader() throws IOException {
        return Files.newBufferedReader(file);
    }
}
