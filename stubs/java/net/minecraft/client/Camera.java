package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** Stand-in for Minecraft's camera: at the player's eyes, turned by the player's look. */
public final class Camera {
    private Quaternionf rotation = new Quaternionf();
    private Vec3 position = Vec3.ZERO;
    private float fov = 70;

    /**
     * Always at the eyes with the entity's look; Minecraft's moves back in third person.
     */
    public void setup(Entity entity, float fov) {
        this.fov = fov;
        position = entity.getEyePosition();
        rotation = entity.viewRotation();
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
