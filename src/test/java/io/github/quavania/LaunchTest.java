/*
 * Checks start-up, the inspect and settings keys and the /quavania subcommands on a real client.
 * Each test starts a client on a fresh temporary game directory, sends lines through Client.send
 * and compares what comes back. Chat lines arrive prefixed with "[chat]", and screens report as
 * "screen: <title>". Opening screens waits for a tick, which is why "tick" comes before "screen".
 * The mod is switched off and on again by opening settings, clicking entry 0 and pressing esc.
 */
package io.github.quavania;

import static io.github.quavania.Client.distance;
import static io.github.quavania.Client.pose;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 and 3 to 8: the start, the two keys and the /quavania commands. */
class LaunchTest {
    /**
     * A fresh empty game directory for each test, so the config file starts out missing unless a
     * test writes it.
     */
    @TempDir
    Path dir;

    @Test
    void startCreatesTheConfigAndRegistersKeysAndCommands() throws Exception {
        try (Client client = new Client(dir)) {
            // Empty output means both key ids were known; an unknown one prints "Unknown key
            // mapping", as the next checks show.
            assertEquals("", client.send("key key.quavania.inspect", "key key.quavania.settings", "tick"));
            assertTrue(client.send("/quavania nope").contains("Unknown command: quavania nope"));
            assertTrue(client.send("key key.nope").contains("Unknown key mapping"));
        }
        // Read after the client has closed, so start-up must have written the config, already at
        // version 2.
        assertTrue(Files.readString(dir.resolve("config/quavania.json")).contains("\"configVersion\": 2"));
    }

    @Test
    void inspectKeyStartsCancelsAndDropsPressesWhileDisabled() throws Exception {
        try (Client client = new Client(dir)) {
            // Twenty ticks let the sword finish equipping, so rest is a settled pose.
            client.send("hold main minecraft:diamond_sword", "tick 20");
            double[] rest = pose(client.send("frame"), "item");
            double[] inspecting = pose(client.send("key key.quavania.inspect", "tick 20", "frame"), "item");
            assertTrue(distance(rest, inspecting) > 0.3, "inspect moves the item");
            // A second press plus a single tick puts the item back within 0.15 of rest, so it
            // cancels rather than restarts.
            assertTrue(distance(rest, pose(client.send("key key.quavania.inspect", "tick", "frame"), "item")) < 0.15,
                    "a second press cancels it");
            // Disabled: the press is consumed and dropped, so nothing runs once enabled again.
            client.send("/quavania", "tick", "click 0", "esc", "key key.quavania.inspect", "tick 5",
                    "/quavania", "tick", "click 0", "esc", "tick 15");
            // Fifteen ticks after turning the mod back on the item is still at rest, so the press
            // made while it was off left nothing behind.
            assertTrue(distance(rest, pose(client.send("frame"), "item")) < 0.15);
            // It ends after its length: 80 ticks at 100%.
            client.send("key key.quavania.inspect", "tick 79");
            // After 79 ticks the inspect is still running; two more ticks make 81, past its 80,
            // and the item is back near rest.
            assertTrue(distance(rest, pose(client.send("frame"), "item")) > 0.15);
            assertTrue(distance(rest, pose(client.send("tick 2", "frame"), "item")) < 0.15);
        }
    }

    @Test
    void settingsKeyOpensTheScreenOnceNoOtherIsOpen() throws Exception {
        try (Client client = new Client(dir)) {
            // The key alone does not open the screen in the same step; it opens on the next tick.
            assertEquals("screen: none\n", client.send("key key.quavania.settings", "screen"));
            assertTrue(client.send("tick", "screen").startsWith("screen: Hand Animations\n"));
            // The settings key is pressed while the mods screen is open, so it must not open
            // settings over it.
            client.send("esc", "mods", "key key.quavania.settings", "tick");
            assertTrue(client.send("esc", "screen").startsWith("screen: Mods"));
            // Once the screens are closed, the next tick opens the settings the earlier press
            // asked for.
            assertTrue(client.send("esc", "tick", "screen").startsWith("screen: Hand Animations\n"));
        }
    }

    @Test
    void quavaniaCommandOpensSettingsOnTheNextTick() throws Exception {
        try (Client client = new Client(dir)) {
            // The command alone leaves no screen open until a tick passes.
            assertEquals("screen: none\n", client.send("/quavania", "screen"));
            assertTrue(client.send("tick", "screen").startsWith("screen: Hand Animations\n"));
        }
    }

    @Test
    void inspectCommandTogglesEvenWhileDisabled() throws Exception {
        // No client has run yet in this directory, so the config folder must be made before the
        // file is written.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/quavania.json"), "{\"enabled\": false, \"configVersion\": 2}");
        try (Client client = new Client(dir)) {
            // With the mod off at start the sword uses vanilla's first-person transform.
            assertTrue(client.send("hold main minecraft:diamond_sword", "tick 20", "frame").contains("first_person_right_hand"));
            // The inspect command starts while the mod is off, runs 20 ticks, and the settings
            // screen then switches the mod on.
            client.send("/quavania inspect", "tick 20", "/quavania", "tick", "click 0", "esc");
            double[] inspecting = pose(client.send("frame"), "item");
            double[] rest = pose(client.send("/quavania inspect", "tick", "frame"), "item");
            // A second inspect command plus one tick moves the item more than 0.3, so the first
            // one had been running.
            assertTrue(distance(rest, inspecting) > 0.3);
        }
    }

    @Test
    void itemCommandDescribesTheHeldItem() throws Exception {
        try (Client client = new Client(dir)) {
            // With nothing held the command gives only this hint.
            assertEquals("[chat] Hold an item first.\n", client.send("/quavania item"));
            // A plain sword has no skyblock_id or pack file; its kind comes from the item itself.
            assertEquals("""
                    [chat] item: minecraft:diamond_sword
                    skyblock_id: (none)
                    name: Diamond Sword
                    kind: blade
                    pack file: (none)
                    """, client.send("hold main minecraft:diamond_sword", "/quavania item"));
            // The id is read from custom_data under ExtraAttributes, the name from custom_name,
            // and with them the stick counts as a wand.
            assertTrue(client.send("hold main minecraft:stick {\"custom_name\": \"Aspect\", \"custom_data\": "
                    + "{\"ExtraAttributes\": {\"id\": \"ASPECT_OF_THE_END\"}}}", "/quavania item")
                    .contains("skyblock_id: ASPECT_OF_THE_END\nname: Aspect\nkind: wand\n"));
            // An unknown item id is reported by the hold command itself, without the chat prefix.
            assertEquals("Unknown item: minecraft:nope\n", client.send("hold main minecraft:nope"));
        }
    }

    @Test
    void reloadCommandRereadsTheConfig() throws Exception {
        try (Client client = new Client(dir)) {
            client.send("hold main minecraft:diamond_sword", "tick 20");
            // With the mod on, the sword is drawn through the third_person transform.
            assertTrue(client.send("frame").contains("third_person"));
            Files.writeString(dir.resolve("config/quavania.json"), "{\"enabled\": false, \"configVersion\": 2}");
            // The reload rereads enabled false from the file while the client keeps running.
            assertEquals("[chat] Hand Animations config reloaded\n", client.send("/quavania reload"));
            assertFalse(client.send("frame").contains("third_person"));
        }
    }
}
