package net.minecraft.world.item;

/** Stand-in for Minecraft's places where an item model is shown. */
public enum ItemDisplayContext {
    NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, GUI, GROUND, FIXED
}
