/*
 * Builds literal nodes typed for client sources.
 */
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

/** Stand-in for Fabric API's client command builders. */
public final class ClientCommands {
    private ClientCommands() {
    }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }
}
