/*
 * Drives a real client through Client and checks the first-person hands by what each frame prints.
 * Each test starts a client on a fresh temporary game directory, sends text commands (hold, tick,
 * key, move, look, camera, frame) and reads the printed frame lines. Poses are parsed with
 * Client.pose and compared with Client.distance against thresholds, so the assertions measure how
 * far the hand moved rather than exact numbers. Some tests run a second client after rewriting
 * config/quavania.json to compare the mod on and off, and effect runs two clients side by side so
 * idle motion cancels out.
 */
package io.github.quavania;

import static io.github.quavania.Client.distance;
import static io.github.quavania.Client.pose;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 14 to 17: the first-person hands, their animation state, ability uses and the rod line. */
class HandsTest {
    /**
     * JUnit hands each test an empty directory, used as the client's game directory, so configs
     * and runs never carry over between tests.
     */
    @TempDir
    Path dir;

    /**
     * The rod line is printed as a line starting with "line "; if a frame has none, orElseThrow
     * throws and the test fails.
     */
    private static String line(String output) {
        return output.lines().filter(l -> l.startsWith("line ")).findFirst().orElseThrow();
    }

    @Test
    void modDrawsOwnedHandsAndLeavesTheRestToVanilla() throws Exception {
        // Twenty ticks after the hold let the equip motion finish before the frame is read.
        try (Client client = new Client(dir)) {
            String frame = client.send("hold main minecraft:diamond_sword", "tick 20", "frame");
            // An arm line first plus a third_person transform on the item is how the output shows
            // the mod drew the hand; a first_person transform means the item was left to vanilla.
            assertTrue(frame.startsWith("arm right") && frame.contains("item minecraft:diamond_sword third_person_right_hand"));
            assertFalse(frame.contains("first_person"));
            // Maps stay with vanilla, which draws no arm beside an item.
            assertTrue(client.send("hold main minecraft:filled_map {\"map_id\": 3}", "frame")
                    .startsWith("item minecraft:filled_map first_person_right_hand"));
            // While the bow draws, the busy off hand draws nothing and the other arm pulls.
            frame = client.send("hold main minecraft:bow", "hold off minecraft:torch", "tick 20", "frame");
            // Before the draw starts, the off-hand torch is still drawn.
            assertTrue(frame.contains("item minecraft:torch third_person_left_hand"));
            // Holding use starts the draw, and after 10 ticks the torch line is gone while the
            // left arm pulls.
            frame = client.send("key key.use", "tick 10", "frame");
            assertFalse(frame.contains("torch"));
            assertTrue(frame.contains("arm left") && frame.contains("item minecraft:bow"));
            // Five more ticks move the left arm by less than 0.1, so the drawn pose holds.
            assertTrue(distance(pose(frame, "arm left"), pose(client.send("tick 5", "frame"), "arm left")) < 0.1,
                    "held at the nock once drawn");
        }
        // The first client has already created the config directory, so writing the file directly
        // works; the second client reads enabled false at start.
        Files.writeString(dir.resolve("config/quavania.json"), "{\"enabled\": false, \"configVersion\": 2}");
        try (Client client = new Client(dir)) {
            // 52 is the exact length of the expected text, so this checks that the frame opens
            // with vanilla's first-person item line.
            assertEquals("item minecraft:diamond_sword first_person_right_hand",
                    client.send("hold main minecraft:diamond_sword", "tick 20", "frame").substring(0, 52));
        }
    }

    @Test
    void swingsFollowTheComboAndSettle() throws Exception {
        try (Client client = new Client(dir)) {
            double[] rest = pose(client.send("hold main minecraft:diamond_sword", "tick 30", "frame"), "item");
            double[] first = pose(client.send("key key.attack", "tick 2", "frame 0.5"), "item");
            // The first attack moves the item more than 0.3 away from rest.
            assertTrue(distance(rest, first) > 0.3);
            // Ten ticks later the item is back within 0.1 of rest.
            assertTrue(distance(rest, pose(client.send("tick 10", "frame"), "item")) < 0.1, "settled");
            double[] second = pose(client.send("key key.attack", "tick 2", "frame 0.5"), "item");
            // A second attack soon after the first must give a different pose, the next step of
            // the combo.
            assertTrue(distance(first, second) > 0.3, "the backhand follows the slash");
            double[] again = pose(client.send("tick 30", "key key.attack", "tick 2", "frame 0.5"), "item");
            // After 30 idle ticks the next attack lands within 0.1 of the first one, so the combo
            // started over.
            assertTrue(distance(first, again) < 0.1, "a pause restarts the combo");
            // A use click on a block places instead of swinging.
            client.send("hold main minecraft:stone", "tick 30");
            double[] jab = pose(client.send("key key.attack", "tick 2", "frame 0.5"), "item");
            double[] place = pose(client.send("tick 20", "key key.use", "tick 2", "frame 0.5"), "item");
            // Attack and use on the stone yield poses more than 0.1 apart.
            assertTrue(distance(jab, place) > 0.1);
        }
    }

    /** The item's pose after the same ticks with and without {@code change}, so breathing and sway cancel out. */
    private double effect(String change, int ticks) throws Exception {
        // Run 0 sends an empty line where run 1 sends change, so both runs get the same command
        // sequence and tick count; each gets its own subdirectory so their configs stay apart.
        double[][] poses = new double[2][];
        for (int i = 0; i < 2; i++) {
            try (Client client = new Client(dir.resolve("run" + i))) {
                poses[i] = pose(client.send("hold main minecraft:bread", "tick 30", i == 0 ? "" : change,
                        "tick " + ticks, "frame"), "item");
            }
        }
        // Translation difference plus rotation in hundredths of a degree; for example a 0.5 shift
        // with no rotation change gives 0.5.
        return distance(poses[0], poses[1]);
    }

    @Test
    void movementAndHeldUsesPoseTheHand() throws Exception {
        assertTrue(effect("move sprint", 10) > 0.03, "sprint carry");
        assertTrue(effect("move sneak", 10) > 0.02, "sneak");
        assertTrue(effect("look 60 0", 3) > 0.03, "camera lag");
        // Ten ticks into eating the bread is more than 0.5 away from the idle pose, while after 50
        // ticks it is within 0.01, so the eat motion ends in between.
        assertTrue(effect("key key.use", 10) > 0.5, "eating, brought to the mouth");
        assertTrue(effect("key key.use", 50) < 0.01, "eaten and back");
        // Likewise, three ticks after switching to an apple the equip motion is still more than
        // 0.3 away, and by 15 ticks it is done.
        assertTrue(effect("hold main minecraft:apple", 3) > 0.3, "equip");
        assertTrue(effect("hold main minecraft:apple", 15) < 0.01, "equipped");
        try (Client client = new Client(dir)) {
            // 250 idle ticks come first so the fidget has time to start; the next 25 ticks then
            // move the item more than 0.3.
            double[] rest = pose(client.send("hold main minecraft:bread", "tick 250", "frame"), "item");
            assertTrue(distance(rest, pose(client.send("tick 25", "frame"), "item")) > 0.3, "idle fidget");
        }
    }

    @Test
    void abilityUsesPlayUnlessTheOffHandTookTheUse() throws Exception {
        try (Client client = new Client(dir)) {
            double[] rest = pose(client.send("hold main minecraft:diamond_sword", "tick 30", "frame"), "item");
            assertTrue(distance(rest, pose(client.send("key key.use", "tick 3", "frame"), "item")) > 0.3, "flourish");
            // Use is held with a shield in the off hand, then released, so the sword's rest pose
            // is taken with the shield ready.
            client.send("hold off minecraft:shield", "tick 30", "release", "tick");
            // The prefix names the sword, because the frame also prints a line for the shield.
            rest = pose(client.send("frame"), "item minecraft:diamond_sword");
            // With the shield able to take the use, pressing use leaves the sword within 0.1 of
            // rest: no flourish.
            assertTrue(distance(rest, pose(client.send("key key.use", "tick 3", "frame"), "item minecraft:diamond_sword")) < 0.1);
            // The key is released and the off hand cleared with air before the rod is taken, so
            // the cast is not blocked by the shield.
            double[] rod = pose(client.send("release", "hold off air", "hold main minecraft:fishing_rod", "tick 30", "frame"), "item");
            assertTrue(distance(rod, pose(client.send("key key.use", "tick 4", "frame"), "item")) > 0.3, "cast");
        }
    }

    @Test
    void rodLineStartsAtTheAnimatedTipInFirstPerson() throws Exception {
        try (Client client = new Client(dir)) {
            String cast = client.send("hold main minecraft:fishing_rod", "tick 30", "key key.use", "tick 2", "frame");
            String later = client.send("frame 0.9");
            // Two frames of the same cast print different line starts, so the line follows the
            // animated tip.
            assertNotEquals(line(cast), line(later), "follows the rod tip");
            String vanilla = client.send("camera third", "frame 0.9");
            // In third person the output is the rod line alone, with no arm or item lines.
            assertEquals(line(vanilla), vanilla.trim(), "third person draws no hands");
            assertNotEquals(line(later), line(vanilla));
            // The settings command opens the screen on the next tick; click 0 switches the
            // animations off, and esc closes the screen.
            client.send("camera first", "/quavania", "tick", "click 0", "esc");
            // With the mod off, the first-person line start equals the third-person one printed
            // earlier.
            assertEquals(line(vanilla), line(client.send("frame 0.9")), "disabled: vanilla's point");
        }
    }
}
