package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.gui.ModsScreen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

/**
 * Stand-in for Minecraft's game loop: one player input a line on standard input, and what the
 * game shows printed on standard output. The inputs are listed in the README.
 */
public final class Main {
    private Main() {
    }

    /**
     * The arguments are ignored and input comes from standard input, while Minecraft's main parses
     * its arguments to start the game window.
     */
    public static void main(String[] args) throws Exception {
        Minecraft mc = new Minecraft();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("quit")) break;
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                run(mc, line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            System.out.flush();
        }
        System.exit(0);
    }

    private static void run(Minecraft mc, String line) {
        String[] w = line.split("\\s+", 4);
        String arg = w.length > 1 ? w[1] : "";
        LocalPlayer player = mc.player;
        if (player == null && (line.startsWith("/") || List.of("key", "release", "hold", "select", "move", "look", "frame").contains(w[0]))) {
            System.out.println("Not in a world.");
            return;
        }
        if (line.startsWith("/")) {
            mc.chat(line);
            return;
        }
        switch (w[0]) {
            case "key" -> {
                KeyMapping key = KeyMapping.ALL.get(arg);
                if (key == null) System.out.println("Unknown key mapping: " + arg);
                else key.click();
            }
            case "release" -> mc.options.keyUse.release();
            case "hold" -> hold(player, w);
            case "select" -> player.getInventory().setSelectedSlot(Integer.parseInt(arg));
            case "move" -> {
                if (arg.equals("jump")) player.jump();
                else player.setMove(LocalPlayer.Move.valueOf(arg.toUpperCase(Locale.ROOT)));
            }
            case "look" -> player.turn(Float.parseFloat(arg), Float.parseFloat(w[2]));
            case "mine" -> mc.gameMode.setDestroying(arg.equals("on"));
            case "camera" -> mc.options.setCameraType(arg.equals("third") ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON);
            case "tick" -> {
                for (int i = arg.isEmpty() ? 1 : Integer.parseInt(arg); i > 0; i--) mc.tick();
            }
            case "frame" -> mc.renderFrame(arg.isEmpty() ? 0f : Float.parseFloat(arg));
            case "join" -> mc.join();
            case "leave" -> mc.leave();
            case "reload" -> mc.reloadResourcePacks();
            case "mods" -> {
                ModsScreen mods = new ModsScreen();
                mc.gui.setScreen(mods);
                mods.openConfigs();
            }
            case "screen" -> printScreen(mc.gui.screen());
            case "click" -> widget(mc, arg).onClick();
            case "slide" -> ((AbstractSliderButton) widget(mc, arg)).setValue(Double.parseDouble(w[2]));
            case "esc" -> {
                if (mc.gui.screen() != null) mc.gui.screen().onClose();
            }
            default -> System.out.println("Unknown input: " + line);
        }
    }

    private static AbstractWidget widget(Minecraft mc, String n) {
        if (mc.gui.screen() == null) throw new IllegalStateException("no screen is open");
        return mc.gui.screen().widgets().get(Integer.parseInt(n));
    }

    private static void printScreen(Screen screen) {
        if (screen == null) {
            System.out.println("screen: none");
            return;
        }
        System.out.println("screen: " + screen.getTitle().getString());
        List<AbstractWidget> widgets = screen.widgets();
        for (int i = 0; i < widgets.size(); i++) System.out.println("  [" + i + "] " + widgets.get(i).getMessage().getString());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0f);
        graphics.texts().forEach(t -> System.out.println("  text: " + t));
    }

    /** {@code hold <main|off> <item id> [components as JSON]}. */
    private static void hold(LocalPlayer player, String[] w) {
        InteractionHand hand = w[1].equals("off") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        if (w[2].equals("air") || w[2].equals("minecraft:air")) {
            player.setItemInHand(hand, ItemStack.EMPTY);
            return;
        }
        var item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(w[2]));
        if (item.isEmpty()) {
            System.out.println("Unknown item: " + w[2]);
            return;
        }
        ItemStack stack = new ItemStack(item.get());
        if (w.length > 3) {
            JsonObject json = JsonParser.parseString(w[3]).getAsJsonObject();
            if (json.has("custom_name")) stack.set(DataComponents.CUSTOM_NAME, Component.literal(json.get("custom_name").getAsString()));
            if (json.has("lore")) {
                List<Component> lines = new ArrayList<>();
                json.getAsJsonArray("lore").forEach(l -> lines.add(Component.literal(l.getAsString())));
                stack.set(DataComponents.LORE, new ItemLore(lines));
            }
            if (json.has("custom_data")) stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag(json.getAsJsonObject("custom_data"))));
            if (json.has("map_id")) stack.set(DataComponents.MAP_ID, json.get("map_id").getAsInt());
        }
        player.setItemInHand(hand, stack);
    }

    private static CompoundTag tag(JsonObject json) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            if (e.getValue().isJsonObject()) tag.put(e.getKey(), tag(e.getValue().getAsJsonObject()));
            else tag.putString(e.getKey(), e.getValue().getAsString());
        }
        return tag;
    }
}
