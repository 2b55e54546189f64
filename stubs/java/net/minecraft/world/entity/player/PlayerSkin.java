package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's player skin: the body texture and the arm model. */
public record PlayerSkin(Texture body, PlayerModelType model) {
    public record Texture(Identifier texturePath) {
    }
}
