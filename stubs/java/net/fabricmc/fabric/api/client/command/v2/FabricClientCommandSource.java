package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Stand-in for Fabric API's client command source: feedback goes to the chat. */
public final class FabricClientCommandSource {
    private final Minecraft client;

    public FabricClientCommandSource(Minecraft client) {
        this.client = client;
    }

    public void sendFeedback(Component message) {
        client.gui.chat(message);
    }
}
