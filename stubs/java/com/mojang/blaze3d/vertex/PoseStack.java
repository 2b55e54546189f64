package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Stand-in for Minecraft's matrix stack, over JOML matrices. */
public final class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    /**
     * Minecraft's pose also carries a normal matrix that scale and mulPose update; this one keeps
     * only the position matrix.
     */
    public record Pose(Matrix4f pose) {
    }

    public Pose last() {
        return poses.peek();
    }

    public void pushPose() {
        poses.push(new Pose(new Matrix4f(last().pose())));
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        last().pose().translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        last().pose().scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        last().pose().rotate(rotation);
    }

    public void mulPose(Matrix4f matrix) {
        last().pose().mul(matrix);
    }

    public void rotateAround(Quaternionf rotation, float x, float y, float z) {
        last().pose().rotateAround(rotation, x, y, z);
    }
}
