package net.minecraft.network.chat;

/** Stand-in for Minecraft's hover tips on chat text. */
public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }
}
