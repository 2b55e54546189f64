/*
 * When the mod is enabled and the hook belongs to the local player seen in first person, the hand
 * position vanilla asks for is replaced before vanilla computes it, so the line starts at the rod
 * tip that RodLine places from the camera. Otherwise, or when RodLine yields no tip, vanilla's own
 * hand position is used.
 */
package io.github.quavania.mixin;

import io.github.quavania.QuavaNiaConfig;
import io.github.quavania.RodLine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.FishingHookRenderer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FishingHookRenderer.class)
public abstract class FishingHookRendererMixin {

    // Anchors the first-person fishing line to the animated rod tip.
    @Inject(method = "getPlayerHandPos", at = @At("HEAD"), cancellable = true)
    private void handanim$rodTip(Player owner, float swing, float partialTicks,
                                 CallbackInfoReturnable<Vec3> cir) {
        Minecraft mc = Minecraft.getInstance();
        if (!QuavaNiaConfig.INSTANCE.enabled || owner != mc.player
                || !mc.options.getCameraType().isFirstPerson()) {
            return;
        }
        HumanoidArm main = owner.getMainArm();
        // The rod hand is the main arm when the main hand holds a fishing rod; otherwise the rod
        // is taken to be in the offhand, on the opposite arm.
        HumanoidArm arm = owner.getMainHandItem().getItem() instanceof FishingRodItem ? main : main.getOpposite();
        // The side is passed as a sign, 1 for the right arm and -1 for the left.
        Vec3 tip = RodLine.worldTip(mc.gameRenderer.mainCamera(), arm == HumanoidArm.RIGHT ? 1 : -1);
        // A null tip leaves the return value unset, so vanilla computes the position as usual.
        if (tip != null) {
            cir.setReturnValue(tip);
        }
    }
}
