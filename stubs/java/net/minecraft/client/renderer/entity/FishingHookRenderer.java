package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Stand-in for Minecraft's fishing bobber renderer: where the line leaves the owner's hand. */
public final class FishingHookRenderer {
    /** The start of the line drawn from the hook to its owner. */
    public Vec3 lineStart(FishingHook hook, float partialTicks) {
        Player owner = hook.getPlayerOwner();
        return getPlayerHandPos(owner, owner.getAttackAnim(partialTicks), partialTicks);
    }

    /** The rod hand, a little ahead of the eyes and to its side, turned with the look. */
    private Vec3 getPlayerHandPos(Player owner, float swing, float partialTicks) {
        HumanoidArm arm = owner.getMainHandItem().getItem() instanceof FishingRodItem
                ? owner.getMainArm() : owner.getMainArm().getOpposite();
        Vector3f offset = new Vector3f(arm == HumanoidArm.RIGHT ? 0.35f : -0.35f, -0.45f, -0.6f);
        owner.viewRotation().transform(offset);
        return owner.getEyePosition().add(offset.x, offset.y, offset.z);
    }
}
