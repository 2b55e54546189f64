package net.minecraft.client.player;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

/** Stand-in for Minecraft's player as the client sees it: with a skin. */
public abstract class AbstractClientPlayer extends Player {
    private final PlayerSkin skin = new PlayerSkin(
            new PlayerSkin.Texture(Identifier.withDefaultNamespace("entity/player/wide/steve")), PlayerModelType.WIDE);

    public PlayerSkin getSkin() {
        return skin;
    }
}
