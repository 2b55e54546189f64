package com.terraformersmc.modmenu.gui;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for Mod Menu's list of mods: it opens the config screens of the modmenu entrypoints. */
public final class ModsScreen extends Screen {
    public ModsScreen() {
        super(Component.literal("Mods"));
    }

    /** What a click on a mod's config button does: its factory's screen, over this one. */
    public void openConfigs() {
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            Screen screen = api.getModConfigScreenFactory().create(this);
            if (screen != null) {
                minecraft.gui.setScreen(screen);
                return;
            }
        }
    }
}
