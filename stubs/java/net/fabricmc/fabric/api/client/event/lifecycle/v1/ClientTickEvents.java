package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/** Stand-in for Fabric API's client tick event, fired at the end of every client tick. */
public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(all -> mc -> all.forEach(l -> l.onEndTick(mc)));

    private ClientTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
