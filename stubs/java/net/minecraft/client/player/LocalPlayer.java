package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft's own player: it walks, sprints, sneaks and jumps on flat ground, and
 * turns by the look it was given since the last tick.
 */
public final class LocalPlayer extends AbstractClientPlayer {
    public enum Move {
        STOP, WALK, SPRINT, SNEAK
    }

    private Move move = Move.STOP;
    private boolean jump;
    private float turnYaw;
    private float turnPitch;

    public void setMove(Move move) {
        this.move = move;
    }

    public void jump() {
        jump = true;
    }

    /**
     * Minecraft's turn scales the deltas and applies them at once; here they add up until the next
     * tick.
     */
    public void turn(float yaw, float pitch) {
        turnYaw += yaw;
        turnPitch += pitch;
    }

    @Override
    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.chat(message);
    }

    @Override
    public void tick() {
        yRotO = yRot;
        xRotO = xRot;
        yRot += turnYaw;
        xRot = Mth.clamp(xRot + turnPitch, -90f, 90f);
        turnYaw = turnPitch = 0;
        sprinting = move == Move.SPRINT;
        crouching = move == Move.SNEAK;
        // Blocks per tick: walking, sprinting and sneaking speeds on flat ground.
        double speed = switch (move) {
            case WALK -> 0.216;
            case SPRINT -> 0.281;
            case SNEAK -> 0.065;
            case STOP -> 0;
        };
        double dy = deltaMovement.y;
        if (jump && onGround) {
            dy = 0.42;
            onGround = false;
        } else if (!onGround) {
            dy = (dy - 0.08) * 0.98;
        }
        jump = false;
        y += dy;
        // The ground is the plane y = 0 here, while Minecraft's player collides with the world's
        // blocks.
        if (y <= 0) {
            y = 0;
            dy = 0;
            onGround = true;
        }
        double yaw = Math.toRadians(yRot);
        deltaMovement = new Vec3(-Math.sin(yaw) * speed, dy, Math.cos(yaw) * speed);
        x += deltaMovement.x;
        z += deltaMovement.z;
        moveDist += (float) speed;
        super.tick();
    }
}
