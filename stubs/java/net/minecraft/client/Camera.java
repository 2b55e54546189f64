package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** Stand-in for Minecraft's camera: at the player's eyes, turned by the player's look. */
public final class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private Vec3 position = Vec3.ZERO;
    private float fov = 70;

    /** Looks from the entity's eyes; view space has x right, y up and -z ahead. */
    public void setup(Entity entity, float fov) {
        this.fov = fov;
        position = entity.getEyePosition();
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(entity.getYRot()),
                -(float) Math.toRadians(entity.getXRot()), 0f);
    }

    public float getFov() {
        return fov;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vec3 position() {
        return position;
    }
}
