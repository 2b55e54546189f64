package net.minecraft.client;

/** Stand-in for Minecraft's frame timing: the partial tick of the frame being drawn. */
public final class DeltaTracker {
    private float partial;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partial;
    }

    void setPartial(float partial) {
        this.partial = partial;
    }
}
