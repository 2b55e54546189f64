package net.minecraft.world.item;

/** Stand-in for Minecraft's held-use animations. */
public enum ItemUseAnimation {
    NONE, EAT, DRINK, BLOCK, BOW, TRIDENT, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH, SPEAR
}
