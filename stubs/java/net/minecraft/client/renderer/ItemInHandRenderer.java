package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's first-person hands renderer: it picks the hands to draw, then draws
 * each one, an empty main hand as a bare arm and an item at a plain placement of its own for the
 * hand's side, dipped while the item comes up and pushed by the swing.
 */
public class ItemInHandRenderer {
    private final Minecraft minecraft;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private float mainHeight = 1, mainHeightO = 1, offHeight = 1, offHeightO = 1;
    private ItemStack lastMain = ItemStack.EMPTY, lastOff = ItemStack.EMPTY;

    public ItemInHandRenderer(Minecraft minecraft, EntityRenderDispatcher entityRenderDispatcher) {
        this.minecraft = minecraft;
        this.entityRenderDispatcher = entityRenderDispatcher;
    }

    private enum HandRenderSelection {
        RENDER_BOTH_HANDS(true, true), RENDER_MAIN_HAND_ONLY(true, false), RENDER_OFF_HAND_ONLY(false, true);

        final boolean main;
        final boolean off;

        HandRenderSelection(boolean main, boolean off) {
            this.main = main;
            this.off = off;
        }
    }

    /** Both hands, except the using hand alone while an item is in use. */
    private static HandRenderSelection evaluateWhichHandsToRender(LocalPlayer player) {
        // Here any item in use hides the other hand, but Minecraft does so only while a bow or
        // crossbow is held, and with neither held it always draws both hands.
        if (!player.isUsingItem()) return HandRenderSelection.RENDER_BOTH_HANDS;
        return player.getUsedItemHand() == InteractionHand.MAIN_HAND
                ? HandRenderSelection.RENDER_MAIN_HAND_ONLY : HandRenderSelection.RENDER_OFF_HAND_ONLY;
    }

    /** Each tick a newly held item drops out of view and comes back up. */
    public void tick() {
        LocalPlayer player = minecraft.player;
        mainHeightO = mainHeight;
        offHeightO = offHeight;
        // Any other stack instance drops the height straight to 0 here. Minecraft instead lowers
        // it by at most 0.4 a tick, treats a matching stack as unchanged, and raises it toward the
        // cube of the attack strength.
        mainHeight = player.getMainHandItem() == lastMain ? Math.min(1f, mainHeight + 0.4f) : 0f;
        offHeight = player.getOffhandItem() == lastOff ? Math.min(1f, offHeight + 0.4f) : 0f;
        lastMain = player.getMainHandItem();
        lastOff = player.getOffhandItem();
    }

    public void submitHandsWithItems(float frameInterp, PoseStack pose, SubmitNodeCollector nodes, LocalPlayer player,
            int light) {
        float attack = player.getAttackAnim(frameInterp);
        InteractionHand swinging = player.swingingArm == null ? InteractionHand.MAIN_HAND : player.swingingArm;
        float xRot = Mth.lerp(frameInterp, player.xRotO, player.getXRot());
        HandRenderSelection hands = evaluateWhichHandsToRender(player);
        if (hands.main) {
            submitArmWithItem(player, frameInterp, xRot, InteractionHand.MAIN_HAND,
                    swinging == InteractionHand.MAIN_HAND ? attack : 0f, player.getMainHandItem(),
                    1f - Mth.lerp(frameInterp, mainHeightO, mainHeight), pose, nodes, light);
        }
        if (hands.off) {
            submitArmWithItem(player, frameInterp, xRot, InteractionHand.OFF_HAND,
                    swinging == InteractionHand.OFF_HAND ? attack : 0f, player.getOffhandItem(),
                    1f - Mth.lerp(frameInterp, offHeightO, offHeight), pose, nodes, light);
        }
    }

    private void submitArmWithItem(AbstractClientPlayer player, float frameInterp, float xRot, InteractionHand hand,
            float attack, ItemStack stack, float inverseArmHeight, PoseStack pose, SubmitNodeCollector nodes, int light) {
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
        pose.pushPose();
        if (stack.isEmpty()) {
            if (hand == InteractionHand.MAIN_HAND && !player.isInvisible()) {
                renderPlayerArm(pose, nodes, light, inverseArmHeight, attack, arm);
            }
        } else {
            int side = arm == HumanoidArm.RIGHT ? 1 : -1;
            float push = Mth.sin(attack * Mth.PI);
            pose.translate(side * 0.5f, -0.5f - inverseArmHeight * 0.6f + push * 0.1f, -0.75f - push * 0.2f);
            pose.mulPose(Axis.XP.rotationDegrees(-push * 60f));
            renderItem(player, stack, arm == HumanoidArm.RIGHT
                    ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, pose, nodes, light);
        }
        pose.popPose();
    }

    private void renderPlayerArm(PoseStack pose, SubmitNodeCollector nodes, int light, float inverseArmHeight,
            float attack, HumanoidArm arm) {
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        pose.translate(side * 0.6f, -0.6f - inverseArmHeight * 0.6f, -0.7f);
        pose.mulPose(Axis.XP.rotationDegrees(-Mth.sin(attack * Mth.PI) * 40f));
        LocalPlayer player = minecraft.player;
        AvatarRenderer<AbstractClientPlayer> renderer = entityRenderDispatcher.getPlayerRenderer(player);
        if (arm == HumanoidArm.RIGHT) {
            renderer.renderRightHand(pose, nodes, light, player.getSkin().body().texturePath(),
                    player.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE));
        } else {
            renderer.renderLeftHand(pose, nodes, light, player.getSkin().body().texturePath(),
                    player.isModelPartShown(PlayerModelPart.LEFT_SLEEVE));
        }
    }

    public void renderItem(LivingEntity mob, ItemStack stack, ItemDisplayContext context, PoseStack pose,
            SubmitNodeCollector nodes, int light) {
        // The entity and light are ignored here, where Minecraft resolves the item's model for the
        // entity and draws it with that light.
        nodes.submitItem(stack, context, pose);
    }
}
