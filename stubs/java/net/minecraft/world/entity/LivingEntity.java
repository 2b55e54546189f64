package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's living entity: hands, the arm swing and using an item over time. */
public abstract class LivingEntity extends Entity {
    private static final int SWING_TICKS = 6;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private int ticksUsing;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public boolean isAutoSpinAttack() {
        return false;
    }

    /** Starts a swing, or restarts one that is past its half. */
    public void swing(InteractionHand hand) {
        if (!swinging || swingTime >= SWING_TICKS / 2 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    /** How far the swing is, 0 to 1, at the frame's partial tick. */
    public float getAttackAnim(float partial) {
        return swinging ? Math.max(0f, Math.min(1f, (swingTime + partial) / SWING_TICKS)) : 0f;
    }

    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
        useItemRemaining = useItem.getUseDuration();
        ticksUsing = 0;
        usedHand = hand;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? ticksUsing : 0;
    }

    public float getTicksUsingItem(float partial) {
        return isUsingItem() ? ticksUsing + partial : 0f;
    }

    /** Letting go of the use key: the item acts on its release, and the use stops. */
    public void releaseUsingItem() {
        if (isUsingItem()) useItem.getItem().releaseUsing(useItem, this, ticksUsing);
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public void tick() {
        if (swinging && ++swingTime >= SWING_TICKS) {
            swingTime = 0;
            swinging = false;
        } else if (!swinging) {
            swingTime = 0;
        }
        if (isUsingItem()) {
            // The use stops when the item leaves the hand or its duration runs out.
            ticksUsing++;
            if (getItemInHand(usedHand) != useItem) {
                useItem = ItemStack.EMPTY;
            } else if (--useItemRemaining <= 0) {
                releaseUsingItem();
            }
        }
    }
}
