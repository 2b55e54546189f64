package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's fishing bobber: cast a few blocks ahead of its owner. */
public final class FishingHook extends Entity {
    private final Player owner;

    public FishingHook(Player owner) {
        this.owner = owner;
        double yaw = Math.toRadians(owner.getYRot());
        x = owner.x - Math.sin(yaw) * 5;
        y = owner.y;
        z = owner.z + Math.cos(yaw) * 5;
    }

    public Player getPlayerOwner() {
        return owner;
    }
}
