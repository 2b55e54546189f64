package net.minecraft.server.packs;

/** Stand-in for Minecraft's pack kinds. */
public enum PackType {
    CLIENT_RESOURCES, SERVER_DATA
}
