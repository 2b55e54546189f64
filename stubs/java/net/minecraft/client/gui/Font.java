package net.minecraft.client.gui;

/** Stand-in for Minecraft's font; text here is printed, not drawn. */
public final class Font {
}
