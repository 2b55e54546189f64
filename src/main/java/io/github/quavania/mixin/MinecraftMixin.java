package io.github.quavania.mixin;

import io.github.quavania.HandAnimator;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

    @Unique
    private float handanim$before;

    // Remembers the use start before vanilla handles the use.
    @Inject(method = "startUseItem", at = @At("HEAD"))
    private void handanim$onUse(CallbackInfo ci) {
        // The value is read before onUse, so a change made by onUse itself is also detected at
        // return.
        handanim$before = HandAnimator.useStart();
        HandAnimator.onUse((Minecraft) (Object) this);
    }

    // Notifies the animator only when the use start changed during this call.
    @Inject(method = "startUseItem", at = @At("RETURN"))
    private void handanim$afterUse(CallbackInfo ci) {
        float started = HandAnimator.useStart();
        // Exact comparison means any new value triggers afterUse, not only a later one.
        if (started != handanim$before) {
            HandAnimator.afterUse((Minecraft) (Object) this, started);
        }
    }
}
