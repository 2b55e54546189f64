package io.github.quavania;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.fabricmc.loader.api.FabricLoader;

import org.jspecify.annotations.Nullable;

/**
 * A soft bridge to No Forced Packs' held-item settings: the held-item scale and the swing speed.
 *
 * <p>Both are read through method handles looked up by name on
 * {@code io.github.notxtpacks.HeldItems}, so Hand Animations does not link against No Forced Packs.
 */
public final class NoForcedPacksBridge {
    /**
     * Null until init() resolves it, and reset to null after a failed call so later reads return 1
     * without trying again.
     */
    private static @Nullable MethodHandle scale;
    private static @Nullable MethodHandle swingSpeed;

    private NoForcedPacksBridge() {
    }

    /** Resolves the settings reads when No Forced Packs is installed. */
    static void init() {
        if (!FabricLoader.getInstance().isModLoaded("notxtpacks")) {
            return;
        }
        try {
            MethodHandles.Lookup lookup = MethodHandles.publicLookup();
            Class<?> held = Class.forName("io.github.notxtpacks.HeldItems");
            // findStatic needs the exact signatures, scale() returning float and swingSpeed()
            // returning int; any mismatch throws and lands in the catch below.
            scale = lookup.findStatic(held, "scale", MethodType.methodType(float.class));
            swingSpeed = lookup.findStatic(held, "swingSpeed", MethodType.methodType(int.class));
            QuavaNia.LOG.info("NoForcedPacks found: following its held item size and swing speed");
        } catch (ReflectiveOperationException | LinkageError e) {
            QuavaNia.LOG.warn("NoForcedPacks is installed but its held item settings could not be read", e);
        }
    }

    public static boolean present() {
        return scale != null;
    }

    /** The held item scale; 1 when the mod is absent or reading the setting fails. */
    public static float size() {
        // Read the field once so the null check and the call use the same handle.
        MethodHandle h = scale;
        if (h == null) {
            return 1.0F;
        }
        try {
            // invokeExact needs the (float) cast to match the handle's return type exactly.
            return (float) h.invokeExact();
        } catch (Throwable t) {
            scale = null;
            QuavaNia.LOG.warn("stopped reading NoForcedPacks' size", t);
            return 1.0F;
        }
    }

    /**
     * The swing speed percentage as a multiplier, never below 0.05; 1 when the mod is absent or
     * reading the setting fails.
     */
    public static float speed() {
        MethodHandle h = swingSpeed;
        if (h == null) {
            return 1.0F;
        }
        try {
            // Percent to multiplier: 150 gives 1.5; 0 or any negative value gives 0.05.
            return Math.max(0.05F, (int) h.invokeExact() / 100.0F);
        } catch (Throwable t) {
            swingSpeed = null;
            QuavaNia.LOG.warn("stopped reading NoForcedPacks' swing speed", t);
            return 1.0F;
        }
    }
}
