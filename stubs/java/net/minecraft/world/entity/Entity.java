package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** Stand-in for Minecraft's entity: position, rotation, motion and ground contact. */
public abstract class Entity {
    public double x;
    public double y;
    public double z;
    protected float yRot;
    protected float xRot;
    public float yRotO;
    public float xRotO;
    protected Vec3 deltaMovement = Vec3.ZERO;
    protected boolean onGround = true;
    /** The distance walked, summed over the ticks. */
    public float moveDist;

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isInvisible() {
        return false;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + 1.62, z);
    }

    /** From view space (x right, y up, -z ahead) to the world, as the entity looks. */
    public Quaternionf viewRotation() {
        return new Quaternionf().rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), -(float) Math.toRadians(xRot), 0f);
    }
}
