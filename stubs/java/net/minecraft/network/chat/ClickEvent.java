package net.minecraft.network.chat;

import java.net.URI;

/** Stand-in for Minecraft's click actions on chat text. */
public interface ClickEvent {
    record OpenUrl(URI uri) implements ClickEvent {
    }
}
