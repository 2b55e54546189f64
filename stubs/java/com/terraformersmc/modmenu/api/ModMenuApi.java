package com.terraformersmc.modmenu.api;

/** Stand-in for Mod Menu's entrypoint type ({@code modmenu}). */
public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
