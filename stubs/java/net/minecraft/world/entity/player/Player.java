/*
 * Every skin layer counts as shown in this stub, while Minecraft shows or hides each one by the
 * player's skin customisation choices.
 */
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's player: inventory, fishing hook, sprint and sneak, skin layers. */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    public FishingHook fishing;
    protected boolean sprinting;
    protected boolean crouching;

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setSelectedItem(stack);
        } else {
            inventory.offhand = stack;
        }
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public boolean isCrouching() {
        return crouching;
    }

    public boolean isModelPartShown(PlayerModelPart part) {
        return true;
    }

    public abstract void sendSystemMessage(Component message);
}
