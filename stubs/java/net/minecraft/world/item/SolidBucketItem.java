package net.minecraft.world.item;

/** Stand-in for Minecraft's bucket of a solid block, such as powder snow. */
public class SolidBucketItem extends BlockItem {
    public SolidBucketItem(Properties properties) {
        super(properties);
    }
}
