package net.minecraft.client.multiplayer;

/** Stand-in for Minecraft's block breaking state. */
public final class MultiPlayerGameMode {
    private boolean destroying;

    public boolean isDestroying() {
        return destroying;
    }

    /**
     * Minecraft's has no such setter.
     */
    public void setDestroying(boolean destroying) {
        this.destroying = destroying;
    }
}
