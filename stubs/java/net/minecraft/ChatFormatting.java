package net.minecraft;

/** Stand-in for Minecraft's chat colours and styles. */
public enum ChatFormatting {
    AQUA, GOLD, YELLOW, RED
}
