package net.minecraft.client.renderer.entity;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;

/** Stand-in for Minecraft's entity renderers: the player's and the fishing bobber's. */
public final class EntityRenderDispatcher {
    private final AvatarRenderer<AbstractClientPlayer> player = new AvatarRenderer<>();
    public final FishingHookRenderer fishingHook = new FishingHookRenderer();

    public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(AbstractClientPlayer entity) {
        return player;
    }
}
