package net.minecraft.commands;

/** Stand-in for Minecraft's command build context; client commands here take no registry data. */
public final class CommandBuildContext {
}
