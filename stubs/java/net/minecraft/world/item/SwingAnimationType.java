package net.minecraft.world.item;

/** Stand-in for Minecraft's attack swing kinds. */
public enum SwingAnimationType {
    NONE, WHACK, STAB
}
