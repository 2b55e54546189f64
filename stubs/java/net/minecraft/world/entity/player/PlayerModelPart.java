package net.minecraft.world.entity.player;

/** Stand-in for Minecraft's skin layers that a player can show or hide. */
public enum PlayerModelPart {
    LEFT_SLEEVE, RIGHT_SLEEVE
}
