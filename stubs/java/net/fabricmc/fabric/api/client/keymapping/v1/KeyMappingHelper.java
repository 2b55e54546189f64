package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

/** Stand-in for Fabric API's key mapping registration: the mapping joins the game's options. */
public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        KeyMapping.ALL.put(mapping.getName(), mapping);
        return mapping;
    }
}
