/*
 * Takes over first-person hand drawing for the local player. Both hands are forced to render while
 * animations are on, and RodLine is handed the pose matrix at the start of each frame. For each
 * hand, a hook right after vanilla's first pushPose in submitArmWithItem decides whether the mod
 * owns that hand. When it does, the mod draws the skinned arm, the held item and, while pulling,
 * the other arm itself. The shared handanim$owned flag then makes the two wrapped vanilla calls
 * skip the empty arm and the item. The flag is set in that first hook, read by the wraps later in
 * the same call, and cleared at return.
 */
package io.github.quavania.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;

import io.github.quavania.QuavaNiaConfig;
import io.github.quavania.HandAnimator;
import io.github.quavania.ItemProfiles;
import io.github.quavania.RodLine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {

    // Always render both hands while animations are on.
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Inject(method = "evaluateWhichHandsToRender", at = @At("HEAD"), cancellable = true)
    private static void handanim$bothHands(LocalPlayer player, CallbackInfoReturnable cir) {
        QuavaNiaConfig cfg = QuavaNiaConfig.INSTANCE;
        // Vanilla's own choice stands when the mod or its animations are off, or when the enum
        // constant was not found.
        if (!cfg.enabled || !cfg.useAnimations || HANDANIM$BOTH == null) {
            return;
        }
        cir.setReturnValue(HANDANIM$BOTH);
    }

    /**
     * Resolved once when the class loads; it is null if no nested enum of that name exists.
     */
    @Unique
    private static final Object HANDANIM$BOTH = handanim$bothHandsValue();

    // The hand selection enum is private, so it is looked up by name.
    @Unique
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object handanim$bothHandsValue() {
        // Only the first nested enum with the matching simple name is used, and its
        // RENDER_BOTH_HANDS constant is returned.
        for (Class c : ItemInHandRenderer.class.getDeclaredClasses()) {
            if (c.isEnum() && c.getSimpleName().equals("HandRenderSelection")) {
                return Enum.valueOf(c, "RENDER_BOTH_HANDS");
            }
        }
        return null;
    }

    // Starts the per-frame overlay before any hand is drawn.
    @Inject(method = "submitHandsWithItems",
            at = @At("HEAD"))
    private void handanim$beginHands(float frameInterp, PoseStack pose,
                                     SubmitNodeCollector nodes, LocalPlayer player,
                                     int light, CallbackInfo ci) {
        // The top matrix is taken before any per-hand transform is applied.
        RodLine.beginHands(pose.last().pose());
    }

    /**
     * Per-call ownership flag; one instance serves both hands, since each submitArmWithItem call
     * sets it at the start and clears it at the end.
     */
    @Unique
    private boolean handanim$owned;

    // While the mod owns a hand, vanilla skips the empty arm and the item;
    // the mod draws the arm and the held item itself.
    @Inject(method = "submitArmWithItem",
            at = @At(value = "INVOKE",
                     target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V",
                     shift = At.Shift.AFTER,
                     ordinal = 0))
    private void handanim$afterPush(AbstractClientPlayer player, float frameInterp,
                                    float xRot, InteractionHand hand, float attack,
                                    ItemStack stack, float inverseArmHeight,
                                    PoseStack pose, SubmitNodeCollector nodes, int light,
                                    CallbackInfo ci) {
        // Cleared first so that every early return below leaves drawing to vanilla.
        handanim$owned = false;
        QuavaNiaConfig cfg = QuavaNiaConfig.INSTANCE;
        if (!cfg.enabled || !(player instanceof LocalPlayer)) {
            return;
        }
        // A busy hand is claimed without drawing anything here, so vanilla's arm and item are both
        // skipped for it in this call.
        if (HandAnimator.busy(hand)) {
            handanim$owned = true;
            return;
        }
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND
                ? player.getMainArm() : player.getMainArm().getOpposite();
        // For example, a left-handed player's main hand maps to the LEFT arm, giving invert -1.
        int invert = arm == HumanoidArm.RIGHT ? 1 : -1;
        // The offhand arm needs both showArm and showOffhandArm; the main hand needs only showArm.
        boolean wantArm = hand == InteractionHand.MAIN_HAND
                ? cfg.showArm : cfg.showArm && cfg.showOffhandArm;
        if (!wantArm || player.isInvisible() || !handanim$plainHold(player, hand, stack)) {
            // In this case vanilla still draws the arm and item, after HandAnimator has applied
            // its motion to the pose.
            HandAnimator.applyVanillaMotion(pose, frameInterp, invert);
            return;
        }
        handanim$owned = true;
        // A separate push and pop keep the arm transforms out of the vanilla transforms that
        // follow in this method.
        pose.pushPose();
        HandAnimator.armPose(pose, hand, stack, attack, inverseArmHeight, frameInterp, invert);
        // The arm is drawn with the player's own renderer and skin texture, with the sleeve layer
        // shown only if the player enabled that sleeve.
        AvatarRenderer<AbstractClientPlayer> renderer = entityRenderDispatcher.getPlayerRenderer(player);
        Identifier skin = player.getSkin().body().texturePath();
        if (arm == HumanoidArm.RIGHT) {
            renderer.renderRightHand(pose, nodes, light, skin, player.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE));
        } else {
            renderer.renderLeftHand(pose, nodes, light, skin, player.isModelPartShown(PlayerModelPart.LEFT_SLEEVE));
        }
        // The item is drawn in the arm's pose, so it follows the arm's motion.
        if (!stack.isEmpty()) {
            // toHand receives the side and whether the skin uses the slim model, and moves the
            // pose from the arm to where the item is held.
            HandAnimator.toHand(pose, invert, player.getSkin().model()
                    == PlayerModelType.SLIM, stack);
            // The item is drawn in the third-person hand context for the arm's side, using the
            // stack that ItemProfiles chooses for display.
            renderItem(player, ItemProfiles.displayStack(stack),
                    arm == HumanoidArm.RIGHT ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                            : ItemDisplayContext.THIRD_PERSON_LEFT_HAND,
                    pose, nodes, light);
        }
        pose.popPose();
        // While pulling, the other hand is drawn in its pulling pose.
        if (HandAnimator.pulling(invert)) {
            pose.pushPose();
            // The pulling pose is built for the opposite side (-invert), and the arm drawn is the
            // one opposite the current hand.
            HandAnimator.pullerPose(pose, -invert);
            if (arm == HumanoidArm.RIGHT) {
                renderer.renderLeftHand(pose, nodes, light, skin, player.isModelPartShown(PlayerModelPart.LEFT_SLEEVE));
            } else {
                renderer.renderRightHand(pose, nodes, light, skin, player.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE));
            }
            pose.popPose();
        }
    }

    @Unique
    private static boolean handanim$plainHold(AbstractClientPlayer player, InteractionHand hand,
                                             ItemStack stack) {
        // An empty main hand is drawn by the mod; an empty offhand is left to vanilla.
        if (stack.isEmpty()) {
            return hand == InteractionHand.MAIN_HAND;
        }
        // Stacks carrying a map ID are always left to vanilla.
        if (stack.has(DataComponents.MAP_ID)) {
            return false;
        }
        // While this hand is actively using its item, the mod claims it only if HandAnimator
        // handles that use animation.
        if (player.isUsingItem() && player.getUseItemRemainingTicks() > 0
                && player.getUsedItemHand() == hand) {
            return HandAnimator.owns(stack.getUseAnimation());
        }
        // Crossbows are claimed only while animations are on.
        if (stack.is(Items.CROSSBOW) && !QuavaNiaConfig.INSTANCE.useAnimations) {
            return false;
        }
        // During a riptide-style auto spin attack the hand is left to vanilla.
        return !player.isAutoSpinAttack();
    }

    // Skips vanilla's empty arm while the mod owns the hand.
    @WrapOperation(method = "submitArmWithItem",
                   at = @At(value = "INVOKE",
                            target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;renderPlayerArm(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;IFFLnet/minecraft/world/entity/HumanoidArm;)V"))
    private void handanim$emptyArm(ItemInHandRenderer self, PoseStack pose,
                                   SubmitNodeCollector nodes, int light,
                                   float inverseArmHeight, float attack, HumanoidArm arm,
                                   Operation<Void> original) {
        // When owned, the call is dropped entirely and the pose passes through untouched.
        if (!handanim$owned) {
            original.call(self, pose, nodes, light, inverseArmHeight, attack, arm);
        }
    }

    // Skips vanilla's held item while the mod owns the hand.
    @WrapOperation(method = "submitArmWithItem",
                   at = @At(value = "INVOKE",
                            target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V"))
    private void handanim$item(ItemInHandRenderer self, LivingEntity mob, ItemStack stack,
                               ItemDisplayContext context, PoseStack pose,
                               SubmitNodeCollector nodes, int light,
                               Operation<Void> original) {
        // As with the arm, an owned hand gets no vanilla item draw, so the item is not drawn a
        // second time.
        if (!handanim$owned) {
            original.call(self, mob, stack, context, pose, nodes, light);
        }
    }

    /**
     * Clears the flag at return so ownership never carries over past this call.
     */
    @Inject(method = "submitArmWithItem", at = @At("RETURN"))
    private void handanim$done(AbstractClientPlayer player, float frameInterp, float xRot,
                               InteractionHand hand, float attack, ItemStack stack,
                               float inverseArmHeight, PoseStack pose,
                               SubmitNodeCollector nodes, int light, CallbackInfo ci) {
        handanim$owned = false;
    }

    /**
     * Vanilla's item renderer, called directly to draw the held item in the mod's arm pose.
     */
    @Shadow
    public abstract void renderItem(LivingEntity mob, ItemStack stack, ItemDisplayContext context,
                                    PoseStack pose, SubmitNodeCollector nodes, int light);

    @Shadow @Final private Minecraft minecraft;
    /**
     * Supplies the player renderer that draws the skinned arms.
     */
    @Shadow @Final private EntityRenderDispatcher entityRenderDispatcher;
}
