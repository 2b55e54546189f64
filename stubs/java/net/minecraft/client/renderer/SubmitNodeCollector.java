package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Stand-in for Minecraft's collector of what a frame draws: each submitted arm and item is kept
 * as a line with its pose (translation, XYZ rotation in degrees, scale).
 */
public final class SubmitNodeCollector {
    /**
     * Submissions are only kept as text lines, whereas Minecraft's collector queues them for
     * drawing.
     */
    private final List<String> submitted = new ArrayList<>();

    public void submitArm(HumanoidArm arm, Identifier skin, boolean sleeve, PoseStack pose) {
        submitted.add("arm " + arm.name().toLowerCase(Locale.ROOT) + " " + pose(pose) + " skin " + skin
                + (sleeve ? " sleeve" : ""));
    }

    public void submitItem(ItemStack stack, ItemDisplayContext context, PoseStack pose) {
        Identifier model = stack.get(DataComponents.ITEM_MODEL);
        submitted.add("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " "
                + context.name().toLowerCase(Locale.ROOT) + " " + pose(pose) + (model != null ? " model " + model : ""));
    }

    private static String pose(PoseStack pose) {
        Matrix4f m = pose.last().pose();
        Vector3f t = m.getTranslation(new Vector3f());
        Vector3f r = m.getUnnormalizedRotation(new Quaternionf()).getEulerAnglesXYZ(new Vector3f());
        return String.format(Locale.ROOT, "pos %.3f %.3f %.3f rot %.1f %.1f %.1f scale %.3f", t.x, t.y, t.z,
                Math.toDegrees(r.x), Math.toDegrees(r.y), Math.toDegrees(r.z), m.getScale(new Vector3f()).x);
    }

    public List<String> submitted() {
        return submitted;
    }
}
