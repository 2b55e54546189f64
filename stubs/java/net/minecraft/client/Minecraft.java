package net.minecraft.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.ChatFormatting;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;

/**
 * Stand-in for Minecraft's client: the player in a flat world, the screen and chat, the key
 * presses handled each tick (attack swings, use goes through {@link #startUseItem}), the tasks
 * queued from other threads, the client commands and the resource packs.
 */
public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public LocalPlayer player = new LocalPlayer();
    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final GameRenderer gameRenderer;
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();

    public Minecraft() {
        instance = this;
        gameRenderer = new GameRenderer(this, new EntityRenderDispatcher());
        FabricLoaderImpl.startClient();
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, new CommandBuildContext());
        reloadResourcePacks();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    /** Runs the task on the client thread at its next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (player != null) {
            if (gui.screen() == null) handleKeybinds();
            gameRenderer.itemInHandRenderer().tick();
            // Holding attack on a block keeps breaking it, and keeps the arm swinging.
            if (gameMode.isDestroying()) player.swing(InteractionHand.MAIN_HAND);
            player.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    private void handleKeybinds() {
        if (player.isUsingItem()) {
            if (!options.keyUse.isDown()) player.releaseUsingItem();
            while (options.keyUse.consumeClick()) {
                // presses while an item is in use are dropped
            }
        } else {
            while (options.keyUse.consumeClick()) startUseItem();
        }
        while (options.keyAttack.consumeClick()) player.swing(InteractionHand.MAIN_HAND);
    }

    /** A use click: each hand in turn, until an item does something. */
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            var stack = player.getItemInHand(hand);
            if (!stack.isEmpty() && stack.getItem().use(player, hand)) return;
        }
    }

    /** Draws one frame at the partial tick. */
    public void renderFrame(float partial) {
        deltaTracker.setPartial(partial);
        gameRenderer.render(partial);
    }

    /** A chat line: "/" lines run as client commands, others are said. */
    public void chat(String line) {
        if (!line.startsWith("/")) {
            gui.chat(Component.literal("<Player> " + line));
            return;
        }
        try {
            commands.execute(line.substring(1), new FabricClientCommandSource(this));
        } catch (CommandSyntaxException e) {
            gui.chat(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
        }
    }

    /** Joins a world; the player is new when there was none. */
    public void join() {
        if (player == null) player = new LocalPlayer();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new ClientPacketListener(), new PacketSender() { }, this);
    }

    public void leave() {
        gui.setScreen(null);
        player = null;
    }

    /**
     * Reloads the packs, as F3+T does: the mods' own assets lowest, then each folder in
     * {@code <gameDir>/resourcepacks}; the language, then every reload listener.
     */
    public void reloadResourcePacks() {
        Set<Path> packs = new LinkedHashSet<>();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) packs.addAll(mod.getRootPaths());
        Path dir = FabricLoader.getInstance().getGameDir().resolve("resourcepacks");
        if (Files.isDirectory(dir)) {
            try (Stream<Path> folders = Files.list(dir)) {
                folders.filter(Files::isDirectory).sorted().forEach(packs::add);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ResourceManager manager = new ResourceManager(new ArrayList<>(packs));
        Language.set(manager.language());
        for (ResourceManagerReloadListener listener : ResourceLoader.get(PackType.CLIENT_RESOURCES).listeners()) {
            listener.onResourceManagerReload(manager);
        }
    }
}
