package io.github.quavania;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;

/**
 * The fishing line's attachment point at the rod tip.
 *
 * <p>The tip is recorded in view space relative to the hands' base pose and projected back into
 * the world from the camera, scaled from the fixed hand field of view to the camera's one.</p>
 */
public final class RodLine {
    private static final Matrix4f DISPLAY = new Matrix4f()
            .translate(0F, 0.25F, 0.15625F)
            .rotateXYZ(0F, (float) Math.toRadians(90), (float) Math.toRadians(55))
            .scale(0.85F)
            .translate(-0.5F, -0.5F, -0.5F);
    private static final Vector3f TIP = new Vector3f(0.875F, 0.90625F, 0.5F);
    private static final float HUD_FOV = 70F;
    private static final long FRESH_NANOS = 200_000_000L;

    /**
     * Only one tip is kept, so a capture for one arm replaces the other arm's tip.
     */
    private static final Matrix4f unbob = new Matrix4f();
    private static final Vector3f tip = new Vector3f();
    private static int arm;
    private static long capturedAt;

    private RodLine() {
    }

    /** Remembers the inverse of the hands' base pose. */
    public static void beginHands(Matrix4fc pose) {
        unbob.set(pose).invert();
    }

    /** Records the rod tip for the given arm from the rod's pose. */
    public static void capture(Matrix4fc pose, int invert) {
        // Multiplying by the inverse base pose cancels the hands' bobbing. Work on a copy so unbob
        // stays intact for later captures.
        new Matrix4f(unbob).mul(pose).mul(DISPLAY).transformPosition(TIP, tip);
        arm = invert;
        capturedAt = System.nanoTime();
    }

    /** The tip in the world of {@code camera}, or {@code null} if no fresh tip is held for that arm. */
    public static Vec3 worldTip(Camera camera, int invert) {
        // A tip older than 0.2 s (200,000,000 ns) counts as stale, as does one recorded for the
        // other arm.
        if (invert != arm || System.nanoTime() - capturedAt > FRESH_NANOS) {
            return null;
        }
        // Ratio of half-FOV tangents. At camera FOV 70, k = 1. At 90, k = tan 45° / tan 35° ≈
        // 1.43. Only x and y are scaled; depth stays as recorded.
        float k = (float) (Math.tan(Math.toRadians(camera.getFov() / 2F)) / Math.tan(Math.toRadians(HUD_FOV / 2F)));
        Vector3f view = new Vector3f(tip.x * k, tip.y * k, tip.z);
        camera.rotation().transform(view);
        return camera.position().add(view.x, view.y, view.z);
    }
}
