package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

/** Stand-in for Fabric API's connection events: JOIN fires when the player joins a world. */
public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(all -> (handler, sender, mc) ->
            all.forEach(l -> l.onPlayReady(handler, sender, mc)));

    private ClientPlayConnectionEvents() {
    }

    @FunctionalInterface
    public interface Join {
        void onPlayReady(ClientPacketListener handler, PacketSender sender, Minecraft client);
    }
}
