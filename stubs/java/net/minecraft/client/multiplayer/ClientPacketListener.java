package net.minecraft.client.multiplayer;

/** Stand-in for Minecraft's connection to a server, handed to join listeners. */
public final class ClientPacketListener {
}
