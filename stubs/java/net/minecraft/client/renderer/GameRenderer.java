package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's frame: the camera, the first-person hands, then the fishing line. */
public final class GameRenderer {
    private static final int FULL_BRIGHT = 0xF000F0;
    private final Minecraft minecraft;
    private final EntityRenderDispatcher entities;
    private final ItemInHandRenderer itemInHandRenderer;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft, EntityRenderDispatcher entities) {
        this.minecraft = minecraft;
        this.entities = entities;
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft, entities);
    }

    public Camera mainCamera() {
        return mainCamera;
    }

    public ItemInHandRenderer itemInHandRenderer() {
        return itemInHandRenderer;
    }

    /** Draws one frame and prints what it submitted. */
    public void render(float partial) {
        LocalPlayer player = minecraft.player;
        mainCamera.setup(player, minecraft.options.fov);
        SubmitNodeCollector nodes = new SubmitNodeCollector();
        if (minecraft.options.getCameraType().isFirstPerson()) {
            // A fixed full-bright light is passed here, where Minecraft passes the player's own
            // packed light for the frame.
            itemInHandRenderer.submitHandsWithItems(partial, new PoseStack(), nodes, player, FULL_BRIGHT);
        }
        // Submissions are printed to standard output here, where Minecraft draws the level and
        // hands to the screen.
        nodes.submitted().forEach(System.out::println);
        if (player.fishing != null) {
            Vec3 start = entities.fishingHook.lineStart(player.fishing, partial);
            System.out.printf(Locale.ROOT, "line %.3f %.3f %.3f%n", start.x, start.y, start.z);
        }
    }
}
