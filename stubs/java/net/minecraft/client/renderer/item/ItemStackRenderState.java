package net.minecraft.client.renderer.item;

/** Stand-in for Minecraft's resolved item model state: here, whether it is lit as a block. */
public final class ItemStackRenderState {
    boolean blockLight;

    public boolean usesBlockLight() {
        return blockLight;
    }

    public void clear() {
        blockLight = false;
    }
}
