package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's item: its use animation and duration, swing kind and model shape. */
public class Item {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public static final class Properties {
        ItemUseAnimation useAnimation = ItemUseAnimation.NONE;
        int useDuration;
        SwingAnimationType swing = SwingAnimationType.WHACK;
        boolean cube;
        boolean actsOnBlock;

        /** Used over time, with this animation, for at most this many ticks. */
        public Properties use(ItemUseAnimation animation, int ticks) {
            useAnimation = animation;
            useDuration = ticks;
            return this;
        }

        public Properties swing(SwingAnimationType type) {
            swing = type;
            return this;
        }

        /** A full-cube block model, lit as a block. */
        public Properties cube() {
            cube = true;
            return this;
        }

        /** A use click acts on the block looked at (place, fill, pour) with a swing. */
        public Properties actsOnBlock() {
            actsOnBlock = true;
            return this;
        }
    }

    public ItemUseAnimation getUseAnimation() {
        return properties.useAnimation;
    }

    public int getUseDuration() {
        return properties.useDuration;
    }

    public SwingAnimationType getSwingType() {
        return properties.swing;
    }

    public boolean isCube() {
        return properties.cube;
    }

    /** A use click with this item; true when it did something, so the other hand is not tried. */
    public boolean use(Player player, InteractionHand hand) {
        if (properties.useDuration > 0) {
            player.startUsingItem(hand);
            return true;
        }
        if (properties.actsOnBlock) {
            player.swing(hand);
            return true;
        }
        return false;
    }

    /** The use key let go, or the use ran out, after {@code ticks} ticks. */
    public void releaseUsing(ItemStack stack, LivingEntity user, int ticks) {
    }

    /** The item's name, from its id: {@code minecraft:diamond_sword} is "Diamond Sword". */
    public Component getName() {
        StringBuilder name = new StringBuilder();
        for (String word : BuiltInRegistries.ITEM.getKey(this).getPath().split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return Component.literal(name.toString());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
