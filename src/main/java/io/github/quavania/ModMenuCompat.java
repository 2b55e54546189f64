package io.github.quavania;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Opens the settings screen from Mod Menu. */
public final class ModMenuCompat implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes its current screen to the factory, and it goes straight to the
        // SettingsScreen constructor.
        return SettingsScreen::new;
    }
}
