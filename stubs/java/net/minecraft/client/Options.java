package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** Stand-in for Minecraft's options: the attack and use keys, the camera and the field of view. */
public final class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, KeyMapping.Category.GAMEPLAY);
    public int fov = 70;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType type) {
        cameraType = type;
    }
}
