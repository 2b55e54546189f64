/*
 * Sets up the client side: it loads the settings, registers the pack-profile reload listener and
 * two key bindings, and hooks the join event, the end of each client tick and the /quavania
 * command tree. Each tick advances the hand animator, then drains queued key presses. The
 * openSettings flag is shared between the settings key, the bare command and the tick handler: the
 * first two only raise it, and the tick opens the screen and clears it.
 */
package io.github.quavania;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Client entry point: config, pack profiles, key bindings and commands. */
public final class QuavaNia implements ClientModInitializer {
    public static final String ID = "quavania";
    public static final Logger LOG = LoggerFactory.getLogger("Hand Animations");

    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath(ID, "main"));
    private static KeyMapping inspectKey;
    private static KeyMapping settingsKey;
    /**
     * Pending request to open settings; it stays raised across ticks until a tick finds no screen
     * open.
     */
    private static boolean openSettings;

    @Override
    public void onInitializeClient() {
        // The config loads before any tick is registered, so the first tick already reads the
        // saved enabled flag.
        QuavaNiaConfig.load();
        NoForcedPacksBridge.init();
        // On every client resource reload, ItemProfiles rereads the quavania/items files and
        // clears its caches and the ItemKind memo.
        ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloadListener(ItemProfiles.ID, new ItemProfiles());

        inspectKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.quavania.inspect", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Y, CATEGORY));
        // Registered with the unknown key code, so this binding does nothing until the user
        // assigns a key.
        settingsKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.quavania.settings", InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), CATEGORY));

        ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> UpdateChecker.onJoin());

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // The animator ticks before this tick's presses are handled, so a toggle made here
            // shows from the next tick on.
            HandAnimator.tick(mc);
            // Drains every queued press, so two presses in one tick toggle twice; while disabled,
            // presses are consumed and dropped.
            while (inspectKey.consumeClick()) {
                if (QuavaNiaConfig.INSTANCE.enabled) HandAnimator.toggleInspect(mc);
            }
            while (settingsKey.consumeClick()) {
                openSettings = true;
            }
            // Settings opens only once no other screen is showing.
            if (openSettings && mc.gui.screen() == null) {
                openSettings = false;
                mc.gui.setScreen(new SettingsScreen(null));
            }
        });

        // /quavania opens settings; `inspect` toggles inspect, `item` reports the held item, `reload` rereads the config.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, context) ->
                dispatcher.register(ClientCommands.literal("quavania")
                        .executes(c -> {
                            openSettings = true;
                            return 1;
                        })
                        .then(ClientCommands.literal("inspect")
                                .executes(c -> {
                                    // Unlike the key, this command path toggles inspect whether or
                                    // not the mod is enabled.
                                    HandAnimator.toggleInspect(Minecraft.getInstance());
                                    return 1;
                                }))
                        .then(ClientCommands.literal("item")
                                .executes(c -> {
                                    c.getSource().sendFeedback(
                                            ItemProfiles.describe(Minecraft.getInstance().player.getMainHandItem()));
                                    return 1;
                                }))
                        .then(ClientCommands.literal("reload")
                                .executes(c -> {
                                    // Rereads only the settings file; item profiles reload with
                                    // the resource packs instead.
                                    QuavaNiaConfig.load();
                                    c.getSource().sendFeedback(
                                            Component.translatable("quavania.reloaded"));
                                    return 1;
                                }))));
    }
}
