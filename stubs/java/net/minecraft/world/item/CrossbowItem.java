package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's crossbow: held to charge, charged once drawn long enough, fired by a use. */
public class CrossbowItem extends Item {
    private static final int CHARGE_TICKS = 25;

    public CrossbowItem(Properties properties) {
        super(properties);
    }

    /**
     * This stub always returns 25 ticks and ignores the stack and user, while Minecraft shortens
     * the charge for the Quick Charge enchantment.
     */
    public static int getChargeDuration(ItemStack stack, LivingEntity user) {
        return CHARGE_TICKS;
    }

    public static boolean isCharged(ItemStack stack) {
        return stack.has(DataComponents.CHARGED_PROJECTILES);
    }

    @Override
    public boolean use(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isCharged(stack)) {
            stack.remove(DataComponents.CHARGED_PROJECTILES);
            return true;
        }
        return super.use(player, hand);
    }

    @Override
    public void releaseUsing(ItemStack stack, LivingEntity user, int ticks) {
        if (ticks >= getChargeDuration(stack, user)) stack.set(DataComponents.CHARGED_PROJECTILES, true);
    }
}
