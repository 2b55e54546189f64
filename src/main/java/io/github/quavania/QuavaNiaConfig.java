package io.github.quavania;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

/** Persisted user settings (config/quavania.json). */
public final class QuavaNiaConfig {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("quavania.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Replaced wholesale by load(), so callers should read INSTANCE each time rather than keep a
     * reference.
     */
    public static QuavaNiaConfig INSTANCE = new QuavaNiaConfig();

    /**
     * Saved configs older than this have their arm transform reset once;
     * everything else is left as the user had it.
     */
    private static final int CURRENT_VERSION = 2;
    public boolean enabled = true;
    public boolean showArm = true;
    /** Whether to draw the offhand's own arm. */
    public boolean showOffhandArm = true;
    public boolean customSwings = true;
    public boolean sprintAnimation = true;
    public boolean equipAnimation = true;
    public boolean abilityAnimation = true;
    public boolean drillShake = true;
    /** Sway strength, in percent. */
    public int swayPercent = 100;
    /** Inspect animation speed, in percent. */
    public int inspectSpeedPercent = 100;
    public boolean idleFidgets = true;
    public boolean useAnimations = true;
    public boolean updateNotice = true;
    /** Internal marker; see CURRENT_VERSION. */
    public int configVersion = CURRENT_VERSION;
    /** Global arm transform offsets. */
    public float armX = 0f;
    public float armY = 0f;
    public float armZ = 0f;
    public float armPitch = 0f;
    public float armYaw = 0f;
    public float armRoll = 0f;

    public static void load() {
        // A missing file is created from the current settings and nothing is read.
        if (!Files.exists(FILE)) {
            save();
            return;
        }
        try {
            var json = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
            QuavaNiaConfig read = GSON.fromJson(json, QuavaNiaConfig.class);
            // A null result leaves the current settings in place.
            if (read == null) return;
            // Older configs get their arm fit reset once and are saved at the current version.
            if (!json.has("configVersion") || read.configVersion < CURRENT_VERSION) {
                read.resetArmFit();
                read.configVersion = CURRENT_VERSION;
                // Assigned before save() because save() writes INSTANCE.
                INSTANCE = read;
                save();
            }
            INSTANCE = read;
        } catch (IOException | RuntimeException e) {
            QuavaNia.LOG.error("could not read {}, using defaults", FILE, e);
        }
    }

    public static void save() {
        try {
            // Writing a sibling temp file and moving it over means a failed write never leaves a
            // truncated config; a filesystem without atomic moves fails here and is only logged.
            Path tmp = FILE.resolveSibling(FILE.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(INSTANCE));
            Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            QuavaNia.LOG.error("could not save {}", FILE, e);
        }
    }

    /** Resets the arm-fit sliders to zero. */
    public void resetArmFit() {
        // Only the six arm offsets; every other setting is kept.
        armX = armY = armZ = 0f;
        armPitch = armYaw = armRoll = 0f;
    }
}
