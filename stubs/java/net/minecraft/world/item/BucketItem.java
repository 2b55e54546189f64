package net.minecraft.world.item;

/** Stand-in for Minecraft's fluid bucket, empty or filled. */
public class BucketItem extends Item {
    public BucketItem(Properties properties) {
        super(properties.actsOnBlock());
    }
}
