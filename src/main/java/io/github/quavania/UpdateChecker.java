/*
 * Checks Modrinth once per session for a newer release of this mod and posts a chat message about
 * it. onJoin starts the work: fetch runs on a background thread, sends a version query filtered by
 * game version and the Fabric loader, and hands the body to newest, which picks the highest
 * release above the installed version. The result is delivered ten seconds after the fetch
 * finishes, and announce then moves onto the client thread to send the message. Network, HTTP and
 * parsing failures are logged and end in no message.
 */
package io.github.quavania;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.SemanticVersion;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.VersionParsingException;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;

/**
 * Tells the player, at most once a session, when a newer release of this mod exists on Modrinth.
 * The check runs off the render thread and can be turned off with
 * {@link QuavaNiaConfig#updateNotice}.
 */
public final class UpdateChecker {
    private static final String PROJECT = "quavania";
    public static final String HOMEPAGE = "https://modrinth.com/mod/quavania";
    private static final int DELAY_SECONDS = 10;

    /**
     * Set before the async work starts, so a failed check is not retried until restart.
     */
    private static boolean checked;

    private UpdateChecker() {
    }

    /** Starts the check the first time the player joins a world. */
    public static void onJoin() {
        // When notices are off, checked stays false, so turning them on and rejoining still runs
        // the check.
        if (checked || PROJECT.isBlank() || !QuavaNiaConfig.INSTANCE.updateNotice) {
            return;
        }
        checked = true;
        // The delay executor starts counting only once fetch has completed.
        CompletableFuture.supplyAsync(UpdateChecker::fetch)
                .thenAcceptAsync(update -> update.ifPresent(UpdateChecker::announce),
                        // Give the player a moment to land in the world first.
                        CompletableFuture.delayedExecutor(DELAY_SECONDS, TimeUnit.SECONDS));
    }

    private static void announce(Update update) {
        Minecraft mc = Minecraft.getInstance();
        // The player may have left the world during the delay, hence the null check on the client
        // thread.
        mc.execute(() -> {
            if (mc.player != null) {
                mc.player.sendSystemMessage(message(update));
            }
        });
    }

    /** The chat line that tells the player a newer version is out. */
    public static Component message(Update update) {
        Component click = Component.translatable("quavania.update.click")
                .withStyle(style -> style.withColor(ChatFormatting.AQUA).withUnderlined(true)
                        .withClickEvent(new ClickEvent.OpenUrl(URI.create(update.url())))
                        .withHoverEvent(new HoverEvent.ShowText(Component.literal(update.url()))));
        return Component.literal("[Hand Animations] ").withStyle(ChatFormatting.GOLD)
                .append(Component.translatable("quavania.update.available", update.version(), currentVersion())
                        .withStyle(ChatFormatting.YELLOW))
                .append(" ").append(click);
    }

    private static Optional<Update> fetch() {
        try {
            // Sends a JSON array holding the running game version, URL-encoded; if that version is
            // unknown the array holds an empty string.
            String games = URLEncoder.encode("[\"" + minecraftVersion() + "\"]", StandardCharsets.UTF_8);
            String loaders = URLEncoder.encode("[\"fabric\"]", StandardCharsets.UTF_8);
            // A system property can replace the API base address.
            String url = System.getProperty("quavania.modrinthApi", "https://api.modrinth.com") + "/v2/project/" + PROJECT + "/version"
                    + "?game_versions=" + games + "&loaders=" + loaders;
            // Connecting may take 5 seconds and the whole request 10 before an exception ends the
            // check.
            HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
            HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10))
                    .header("User-Agent", "exampledev/" + PROJECT + "/" + currentVersion()).GET().build();
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) {
                QuavaNia.LOG.info("update check: Modrinth answered {}", response.statusCode());
                return Optional.empty();
            }
            Optional<Update> update = newest(response.body(), currentVersion());
            update.ifPresent(u -> QuavaNia.LOG.info("update available: {}", u.version()));
            return update;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that send cleared when it threw.
            Thread.currentThread().interrupt();
            return Optional.empty();
        } catch (Exception e) {
            QuavaNia.LOG.info("update check failed: {}", e.toString());
            return Optional.empty();
        }
    }

    /**
     * Picks the newest release among the Modrinth-style JSON {@code body} that is strictly newer
     * than {@code current}.
     */
    public static Optional<Update> newest(String body, String current) {
        Version have;
        try {
            // If the installed version does not parse, no update is ever reported.
            have = SemanticVersion.parse(stripBuild(current));
        } catch (VersionParsingException e) {
            return Optional.empty();
        }
        Version best = null;
        String bestName = null;
        for (JsonElement element : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject version = element.getAsJsonObject();
            // Skips beta and alpha builds.
            if (!"release".equals(version.get("version_type").getAsString())) {
                continue;
            }
            String name = version.get("version_number").getAsString();
            try {
                // A leading "v" and build metadata are dropped for comparison only: "v1.4.0+1.21"
                // compares as 1.4.0 but is reported under its full name.
                Version parsed = SemanticVersion.parse(stripBuild(name.startsWith("v") ? name.substring(1) : name));
                // Must beat both the installed version and the best so far; with 1.2.0 installed
                // and 1.3.0 and 1.2.5 listed, 1.3.0 wins. Among equal versions the first one
                // listed is kept.
                if (parsed.compareTo(have) > 0 && (best == null || parsed.compareTo(best) > 0)) {
                    best = parsed;
                    bestName = name;
                }
            } catch (VersionParsingException ignored) {
                // Not a version this mod understands, skip it.
            }
        }
        // The link is always the project page, never a page for the chosen version.
        return best == null ? Optional.empty() : Optional.of(new Update(bestName, HOMEPAGE));
    }

    /** Drops any build metadata after a {@code +}. */
    private static String stripBuild(String version) {
        int plus = version.indexOf('+');
        // Keeps the part before the first plus, so "1.2.0+mc" becomes "1.2.0".
        return plus < 0 ? version : version.substring(0, plus);
    }

    public static String currentVersion() {
        // Falls back to "0" when the mod's own container cannot be found.
        return FabricLoader.getInstance().getModContainer(PROJECT)
                .map(mod -> mod.getMetadata().getVersion().getFriendlyString()).orElse("0");
    }

    private static String minecraftVersion() {
        return FabricLoader.getInstance().getModContainer("minecraft")
                .map(mod -> mod.getMetadata().getVersion().getFriendlyString()).orElse("");
    }

    public record Update(String version, String url) {
    }
}
