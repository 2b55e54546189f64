package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;

/** Stand-in for Minecraft's fishing rod: a use casts the hook, or reels it back in. */
public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean use(Player player, InteractionHand hand) {
        player.fishing = player.fishing == null ? new FishingHook(player) : null;
        player.swing(hand);
        return true;
    }
}
