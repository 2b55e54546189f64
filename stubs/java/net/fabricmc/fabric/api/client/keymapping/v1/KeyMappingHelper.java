package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

/** Stand-in for Fabric API's key mapping registration; a mapping joins the game's list when it is made. */
public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        return mapping;
    }
}
