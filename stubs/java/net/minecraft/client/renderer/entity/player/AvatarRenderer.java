package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;

/** Stand-in for Minecraft's player renderer: it submits a bare arm at the given pose. */
public final class AvatarRenderer<T extends AbstractClientPlayer> {
    /**
     * Light is ignored here, while Minecraft's renderer lights the arm with it.
     */
    public void renderRightHand(PoseStack pose, SubmitNodeCollector nodes, int light, Identifier skin, boolean sleeve) {
        nodes.submitArm(HumanoidArm.RIGHT, skin, sleeve, pose);
    }

    public void renderLeftHand(PoseStack pose, SubmitNodeCollector nodes, int light, Identifier skin, boolean sleeve) {
        nodes.submitArm(HumanoidArm.LEFT, skin, sleeve, pose);
    }
}
