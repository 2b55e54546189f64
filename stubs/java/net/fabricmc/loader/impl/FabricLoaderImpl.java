package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.SemanticVersion;
import net.fabricmc.loader.api.Version;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for Fabric Loader, and the program's start. It finds the mods by their
 * {@code fabric.mod.json} on the class path and in the folders that the {@code fabric.addMods}
 * property lists, applies their mixin configs through a class loader that runs Mixin's
 * transformer, calls their {@code client} entrypoints once the game starts, and runs the game.
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static FabricLoaderImpl INSTANCE;

    private final Path gameDir;
    private final Map<String, Mod> mods = new LinkedHashMap<>();
    private GameClassLoader loader;

    record Mod(String getId, Version getVersion, List<Path> getRootPaths, JsonObject json)
            implements ModContainer, ModContainer.Metadata {
        @Override
        public Metadata getMetadata() {
            return this;
        }
    }

    private FabricLoaderImpl(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
    }

    public static void main(String[] args) throws Throwable {
        Path gameDir = Path.of(".");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        }
        INSTANCE = new FabricLoaderImpl(gameDir);
        Files.createDirectories(INSTANCE.getConfigDir());
        INSTANCE.discover();
        INSTANCE.applyMixins();
        Thread.currentThread().setContextClassLoader(INSTANCE.loader);
        try {
            INSTANCE.loader.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class)
                    .invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * Only the class path and fabric.addMods are searched, and depends is never checked; Fabric
     * Loader also loads the mods folder and fails on a missing dependency.
     */
    private void discover() throws Exception {
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            add(Path.of(url.toURI()).getParent(), read(url.openStream()));
        }
        for (String dir : System.getProperty("fabric.addMods", "").split(File.pathSeparator)) {
            if (!dir.isBlank()) add(Path.of(dir).toAbsolutePath(), read(Files.newInputStream(Path.of(dir, "fabric.mod.json"))));
        }
        // The game itself is a mod too, named by its version file.
        URL game = ClassLoader.getSystemResource("version.json");
        JsonObject version = read(game.openStream());
        JsonObject json = new JsonObject();
        json.addProperty("id", "minecraft");
        json.addProperty("version", version.get("id").getAsString());
        add(Path.of(game.toURI()).getParent(), json);
    }

    private static JsonObject read(InputStream in) throws Exception {
        try (in) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void add(Path root, JsonObject json) throws Exception {
        String id = json.get("id").getAsString();
        // A version string that is not semantic throws here; Fabric Loader falls back to a plain
        // string version.
        mods.put(id, new Mod(id, SemanticVersion.parse(json.get("version").getAsString()), List.of(root), json));
    }

    private void applyMixins() {
        loader = new GameClassLoader(ClassLoader.getSystemClassLoader());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (Mod mod : mods.values()) {
            if (mod.json().has("mixins")) {
                // Entries must be strings here; Fabric Loader also accepts objects with a config
                // and an environment.
                for (JsonElement config : mod.json().getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
            }
        }
        MixinExtrasBootstrap.init();
        MixinServiceImpl.phases.accept(MixinEnvironment.Phase.INIT);
        MixinServiceImpl.phases.accept(MixinEnvironment.Phase.DEFAULT);
    }

    GameClassLoader loader() {
        return loader;
    }

    /** Called by the game once it is up, as Fabric's hook in the game's start does. */
    public static void startClient() {
        // Only client entrypoints run; Fabric Loader runs every main entrypoint before them.
        for (ClientModInitializer mod : INSTANCE.getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    @Override
    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods.values());
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Mod mod : mods.values()) {
            JsonObject points = mod.json().getAsJsonObject("entrypoints");
            if (points == null || !points.has(key)) continue;
            for (JsonElement name : points.getAsJsonArray(key)) {
                try {
                    // Each call creates new instances from plain class names; Fabric Loader
                    // creates each entrypoint once and also accepts object entries with an
                    // adapter.
                    out.add(type.cast(Class.forName(name.getAsString(), true, loader).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("could not create entrypoint " + name + " of " + mod.getId(), e);
                }
            }
        }
        return out;
    }
}
