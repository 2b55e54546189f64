/*
 * Checks the update notice against a local HTTP server run by ModrinthServer on a free port; the
 * client is pointed at it with -Dquavania.modrinthApi. The join test reads the chat and log of a
 * real client over several seconds. The last test calls UpdateChecker.newest directly on a JSON
 * body.
 */
package io.github.quavania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import modrinth.ModrinthServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 13: the update notice, against the Modrinth stand-in on this machine. */
class UpdateTest {
    /**
     * A fresh directory holds the version files the servers serve and, for the join test, the
     * client's config.
     */
    @TempDir
    Path dir;

    private String api(String data) throws Exception {
        int port;
        // Port 0 lets the system choose a free port; the socket closes before the server binds it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The file name carries the port, so servers started in one test directory never share a
        // file.
        Path file = Files.writeString(dir.resolve("versions" + port + ".json"), data);
        ModrinthServer.main(new String[] {String.valueOf(port), file.toString()});
        return "-Dquavania.modrinthApi=http://127.0.0.1:" + port;
    }

    @Test
    void joinTellsOfTheNewestReleaseTenSecondsLater() throws Exception {
        // Only the first two entries are fabric releases for game version 26.1; the beta, the
        // other game version and the other loader are left out, so v1.2.0+26.1 is the newest.
        String api = api("""
                {"quavania": [
                  {"version_number": "1.1.0", "version_type": "release", "game_versions": ["26.1"], "loaders": ["fabric"]},
                  {"version_number": "v1.2.0+26.1", "version_type": "release", "game_versions": ["26.1"], "loaders": ["fabric"]},
                  {"version_number": "1.3.0-beta.1", "version_type": "beta", "game_versions": ["26.1"], "loaders": ["fabric"]},
                  {"version_number": "1.4.0", "version_type": "release", "game_versions": ["1.21.4"], "loaders": ["fabric"]},
                  {"version_number": "1.5.0", "version_type": "release", "game_versions": ["26.1"], "loaders": ["quilt"]}]}""");
        try (Client client = new Client(dir, api)) {
            long joined = System.nanoTime();
            // Joining prints nothing right away.
            assertEquals("", client.send("join", "tick"));
            String chat = "";
            // Polls with single ticks every 50 ms for up to 30 seconds until some chat appears.
            while (chat.isEmpty() && System.nanoTime() - joined < 30_000_000_000L) {
                Thread.sleep(50);
                chat = client.send("tick");
            }
            // The notice must not come before ten seconds have passed since joining.
            assertTrue(System.nanoTime() - joined >= 10_000_000_000L, "not before ten seconds");
            assertEquals("[chat] [Hand Animations] Version v1.2.0+26.1 is out (you have 1.0.0). [Download] "
                    + "<https://modrinth.com/mod/quavania>\n", chat);
            client.send("leave", "join");
            Thread.sleep(500);
            // Leaving and joining again after 500 ms still logs "update available" only once.
            assertEquals(1, client.log().split("update available").length - 1, "once a session");
        }
        // The config already exists from the first client, so writing it turns the notice off for
        // the next one.
        Files.writeString(dir.resolve("config/quavania.json"), "{\"updateNotice\": false, \"configVersion\": 2}");
        try (Client client = new Client(dir, api)) {
            client.send("join");
            Thread.sleep(1000);
            assertFalse(client.log().contains("update"), "turned off");
        }
    }

    @Test
    void otherAnswersThan200AreNoUpdate() throws Exception {
        // The version data has no quavania entry, so the server answers 404.
        try (Client client = new Client(dir, api("{\"other\": []}"))) {
            client.send("join");
            // Waits up to 50 × 100 ms = 5 seconds for the answer to be logged.
            for (int i = 0; i < 50 && !client.log().contains("answered"); i++) Thread.sleep(100);
            assertTrue(client.log().contains("update check: Modrinth answered 404"));
        }
    }

    @Test
    void newestPicksTheNewestReleaseAboveTheRunningVersion() {
        String body = """
                [{"version_number": "1.2.0", "version_type": "release"},
                 {"version_number": "v1.10.0+build.7", "version_type": "release"},
                 {"version_number": "2.0.0", "version_type": "beta"},
                 {"version_number": "1.10.0", "version_type": "release"},
                 {"version_number": "banana", "version_type": "release"}]""";
        // Numeric parts are compared as numbers, so 1.10 is above 1.2; the v prefix and +build
        // suffix are set aside, the beta and "banana" are ignored, and the listed version string
        // is returned as is.
        assertEquals(Optional.of(new UpdateChecker.Update("v1.10.0+build.7", UpdateChecker.HOMEPAGE)),
                UpdateChecker.newest(body, "1.2.0"));
        // A running version equal to the newest release, with or without a build suffix, gets no
        // update.
        assertEquals(Optional.empty(), UpdateChecker.newest(body, "1.10.0+local"));
        assertEquals(Optional.empty(), UpdateChecker.newest(body, "1.10.0"));
        // A running version that cannot be read as a number gets no update.
        assertEquals(Optional.empty(), UpdateChecker.newest(body, "dev"));
        assertTrue(UpdateChecker.newest("[{\"version_number\": \"1.0.0\", \"version_type\": \"release\"}]", "1.0.0-rc.1")
                .isPresent(), "a release is above its pre-release");
    }
}
