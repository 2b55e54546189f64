/*
 * Checks the config file, the settings screen, opening settings from the mods screen and the
 * scaling taken from the notxtpacks mod. Tests write or read config/quavania.json in a temporary
 * game directory and drive the screen with click, slide and esc. A screen prints its entries as
 * "[index] Label: value", which the assertions match. Saved values are checked by parsing the file
 * after the screen has closed.
 */
package io.github.quavania;

import static io.github.quavania.Client.distance;
import static io.github.quavania.Client.pose;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2, 9, 10 and 18: the config file, the settings screen, Mod Menu and No Forced Packs. */
class SettingsTest {
    /**
     * A fresh directory for each test, so configs never carry over.
     */
    @TempDir
    Path dir;

    private JsonObject config() throws Exception {
        // Parses the whole saved file; fails if it is not a JSON object.
        return JsonParser.parseString(Files.readString(dir.resolve("config/quavania.json"))).getAsJsonObject();
    }

    /**
     * The config folder is created first, because in a fresh directory no client has made it yet.
     */
    private void writeConfig(String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/quavania.json"), json);
    }

    @Test
    void olderConfigsGetTheArmFitResetAndBrokenOnesKeepTheDefaults() throws Exception {
        // One config without a version and one at version 1; both must be brought up to version 2.
        for (String old : new String[] {"{\"armX\": 0.2, \"armRoll\": 30, \"swayPercent\": 40}",
                "{\"configVersion\": 1, \"armX\": 0.2, \"armRoll\": 30, \"swayPercent\": 40}"}) {
            writeConfig(old);
            try (Client client = new Client(dir)) {
                // Sway is kept at 40%, and "[9]" right after it shows its line ends there.
                assertTrue(client.send("/quavania", "tick", "screen").contains("Sway: 40%\n  [9]"));
            }
            JsonObject saved = config();
            assertEquals(2, saved.get("configVersion").getAsInt());
            // An older config gets its arm fit reset to 0 while other settings are kept.
            assertEquals(0f, saved.get("armX").getAsFloat());
            assertEquals(0f, saved.get("armRoll").getAsFloat());
            assertEquals(40, saved.get("swayPercent").getAsInt());
        }
        writeConfig("{\"configVersion\": 2, \"armX\": 0.2}");
        try (Client client = new Client(dir)) {
            // At version 2 the arm offset is kept and shown as +0.20.
            assertTrue(client.send("/quavania", "tick", "screen").contains("Arm X: +0.20"));
        }
        writeConfig("{\"swayPercent\": 40,");
        try (Client client = new Client(dir)) {
            // A truncated file cannot be parsed, so the defaults (sway 100%) are used and the log
            // says so.
            assertTrue(client.send("/quavania", "tick", "screen").contains("Sway: 100%"));
            assertTrue(client.log().contains("could not read"));
        }
    }

    @Test
    void screenChangesAreSavedOnEveryWayOut() throws Exception {
        try (Client client = new Client(dir)) {
            // Slider positions are fractions of each slider's range; these three give sway 50%,
            // arm X +0.02 and arm roll +36°.
            String screen = client.send("/quavania", "tick", "click 1", "slide 8 0.25", "slide 13 0.537", "slide 18 0.6", "screen");
            assertTrue(screen.contains("[1] Show arm: OFF\n"));
            assertTrue(screen.contains("[8] Sway: 50%\n"));
            assertTrue(screen.contains("[13] Arm X: +0.02\n"));
            assertTrue(screen.contains("[18] Arm roll: +36°\n"));
            // Without the notxtpacks mod the screen says it is missing.
            assertTrue(screen.contains("text: No Forced Packs is not installed"));
            // Closing with esc writes every changed value to the file.
            client.send("esc");
            JsonObject saved = config();
            assertEquals(false, saved.get("showArm").getAsBoolean());
            assertEquals(50, saved.get("swayPercent").getAsInt());
            assertEquals(0.02f, saved.get("armX").getAsFloat(), 1e-6);
            assertEquals(36f, saved.get("armRoll").getAsFloat(), 1e-6);

            // Entry 19 resets only the arm fit: arm X and roll go back to 0.
            screen = client.send("/quavania", "tick", "click 19", "screen");
            assertTrue(screen.contains("[13] Arm X: +0.00\n") && screen.contains("[18] Arm roll: +0°\n"), screen);
            assertEquals("screen: none\n", client.send("click 20", "screen"));
            // Closing with entry 20 also saves: roll is now 0 and sway stays at 50.
            assertEquals(0f, config().get("armRoll").getAsFloat());
            assertEquals(50, config().get("swayPercent").getAsInt());
        }
    }

    @Test
    void modMenuOpensTheSettingsOverItsOwnScreen() throws Exception {
        try (Client client = new Client(dir)) {
            // Settings opened from the mods screen show animations turned off.
            assertTrue(client.send("mods", "click 0", "screen").startsWith("screen: Hand Animations\n  [0] Animations: OFF"));
            assertTrue(client.send("esc", "screen").startsWith("screen: Mods\n"));
            // esc returns to the mods screen and the saved config has enabled false.
            assertEquals(false, config().get("enabled").getAsBoolean());
        }
    }

    @Test
    void noForcedPacksScalesTheHandAndSpeedsUseClips() throws Exception {
        // Two frames: one at rest, then one six ticks into the flourish that use starts.
        String[] use = {"hold main minecraft:diamond_sword", "tick 20", "frame", "key key.use", "tick 6", "frame"};
        String plain;
        try (Client client = new Client(dir)) {
            plain = client.send(use);
        }
        // The notxtpacks mod reads scale and swing speed as percentages, so 1.5 and 200 show as
        // 150% and 200%.
        Files.writeString(dir.resolve("config/notxtpacks.json"), "{\"scale\": 1.5, \"swingSpeed\": 200}");
        // fabric.addMods loads the mod from stubs/notxtpacks for this client only.
        try (Client client = new Client(dir, "-Dfabric.addMods=" + Path.of("stubs/notxtpacks").toAbsolutePath())) {
            assertTrue(client.send("/quavania", "tick", "screen")
                    .contains("text: No Forced Packs: held item size 150%, swing speed 200%"));
            client.send("esc");
            String fast = client.send(use);
            assertTrue(client.log().contains("NoForcedPacks found"));
            // 0.420 × 1.5 = 0.630: the held item is scaled by the mod's size.
            assertTrue(fast.contains("scale 0.630") && plain.contains("scale 0.420"));
            // The flourish takes 9 ticks, 4.5 at double speed: after 6 it runs on only without the mod.
            String[] plainFrames = plain.split("\n(?=arm right)"), fastFrames = fast.split("\n(?=arm right)");
            assertTrue(distance(pose(plainFrames[0], "item"), pose(plainFrames[1], "item")) > 0.3);
            assertTrue(distance(pose(fastFrames[0], "item"), pose(fastFrames[1], "item")) < 0.1);
        }
    }
}
