package net.minecraft.world.entity.player;

/** Stand-in for Minecraft's player arm models: slim or wide. */
public enum PlayerModelType {
    SLIM, WIDE
}
