/*
 * Builds the mod's settings page as a two-column grid of on/off buttons and sliders, each bound to
 * a field of the shared QuavaNiaConfig instance and writing into it as soon as it changes. Rows
 * are laid out top to bottom in init, which also records where the No Forced Packs status line
 * goes; the render pass draws that line at the recorded height. The config is written to disk
 * once, when the screen is removed, not on each change.
 */
package io.github.quavania;

import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jspecify.annotations.Nullable;

public final class SettingsScreen extends Screen {
    private static final int W = 150;
    private static final int GAP = 4;
    private final @Nullable Screen parent;
    private int nfpLabelY;

    public SettingsScreen(@Nullable Screen parent) {
        super(Component.translatable("quavania.settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        QuavaNiaConfig c = QuavaNiaConfig.INSTANCE;
        // Centers two 150-wide columns with a 4-pixel gap: at width 400, left is 48 and right is
        // 202.
        int left = width / 2 - W - GAP / 2;
        int right = width / 2 + GAP / 2;
        // Rows step by 22, which fits a 20-high widget plus 2 pixels of space.
        int y = 32;
        toggle(left, y, "enabled", c.enabled, v -> c.enabled = v);
        toggle(right, y, "show_arm", c.showArm, v -> c.showArm = v);
        y += 22;
        toggle(left, y, "offhand_arm", c.showOffhandArm, v -> c.showOffhandArm = v);
        toggle(right, y, "custom_swings", c.customSwings, v -> c.customSwings = v);
        y += 22;
        toggle(left, y, "sprint", c.sprintAnimation, v -> c.sprintAnimation = v);
        toggle(right, y, "equip", c.equipAnimation, v -> c.equipAnimation = v);
        y += 22;
        toggle(left, y, "ability", c.abilityAnimation, v -> c.abilityAnimation = v);
        toggle(right, y, "drill_shake", c.drillShake, v -> c.drillShake = v);
        y += 22;
        slider(left, y, "sway", 0, 200, 5, () -> c.swayPercent, v -> c.swayPercent = (int) v, v -> (int) v + "%");
        slider(right, y, "inspect_speed", 25, 300, 5, () -> c.inspectSpeedPercent,
                v -> c.inspectSpeedPercent = (int) v, v -> (int) v + "%");
        y += 22;
        toggle(left, y, "fidgets", c.idleFidgets, v -> c.idleFidgets = v);
        toggle(right, y, "use_anims", c.useAnimations, v -> c.useAnimations = v);
        y += 22;
        toggle(left, y, "update_notice", c.updateNotice, v -> c.updateNotice = v);
        y += 26;
        // Leaves a 16-pixel band for the status text drawn in extractRenderState.
        nfpLabelY = y;
        y += 16;
        slider(left, y, "arm_x", -0.3, 0.3, 0.01, () -> c.armX, v -> c.armX = (float) v, SettingsScreen::offset);
        slider(right, y, "arm_pitch", -60, 60, 1, () -> c.armPitch, v -> c.armPitch = (float) v, SettingsScreen::degrees);
        y += 22;
        slider(left, y, "arm_y", -0.3, 0.3, 0.01, () -> c.armY, v -> c.armY = (float) v, SettingsScreen::offset);
        slider(right, y, "arm_yaw", -60, 60, 1, () -> c.armYaw, v -> c.armYaw = (float) v, SettingsScreen::degrees);
        y += 22;
        slider(left, y, "arm_z", -0.3, 0.3, 0.01, () -> c.armZ, v -> c.armZ = (float) v, SettingsScreen::offset);
        slider(right, y, "arm_roll", -180, 180, 1, () -> c.armRoll, v -> c.armRoll = (float) v, SettingsScreen::degrees);
        y += 26;
        addRenderableWidget(Button.builder(Component.translatable("quavania.option.reset_arm"), b -> {
            c.resetArmFit();
            // Re-running init makes every widget read the config again, so the sliders show the
            // reset values.
            rebuildWidgets();
        }).bounds(left, y, W, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(right, y, W, 20).build());
    }

    /**
     * Always shows a sign and two decimals, for example 0.05 becomes "+0.05".
     */
    private static String offset(double v) {
        return String.format("%+.2f", v);
    }

    private static String degrees(double v) {
        // Rounds to whole degrees, so 12.6 shows as "+13°".
        return String.format("%+d°", Math.round(v));
    }

    private void toggle(int x, int y, String key, boolean value, Consumer<Boolean> set) {
        addRenderableWidget(CycleButton.onOffBuilder(value)
                .create(x, y, W, 20, Component.translatable("quavania.option." + key),
                        (button, newValue) -> set.accept(newValue)));
    }

    private void slider(int x, int y, String key, double min, double max, double step,
            DoubleSupplier get, DoubleConsumer set, DoubleFunction<String> label) {
        Component name = Component.translatable("quavania.option." + key);
        // Turns the config value into the slider's 0 to 1 position: sway 100 in 0..200 gives 0.5.
        // Out-of-range values are clamped only for the position; the config keeps them until the
        // slider is moved.
        double start = (Mth.clamp(get.getAsDouble(), min, max) - min) / (max - min);
        addRenderableWidget(new AbstractSliderButton(x, y, W, 20, Component.empty(), start) {
            {
                // The widget starts with an empty message, so the label is filled in here before
                // the first frame.
                updateMessage();
            }

            private double current() {
                double v = min + value * (max - min);
                // Snaps to multiples of step counted from zero, not from min: inspect speed at
                // position 0.1 gives 25 + 27.5 = 52.5, then round(10.5) × 5 = 55.
                return Math.round(v / step) * step;
            }

            @Override
            protected void updateMessage() {
                setMessage(Component.empty().append(name).append(": " + label.apply(current())));
            }

            @Override
            protected void applyValue() {
                // The setter lambdas cast this snapped value, so integer fields receive whole
                // numbers.
                set.accept(current());
            }
        });
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
        // Reads the bridge every frame and shows both values as percentages. A failed size read
        // clears its handle, so later frames show the missing message instead.
        String nfp = NoForcedPacksBridge.present()
                ? Component.translatable("quavania.nfp_values",
                        Math.round(NoForcedPacksBridge.size() * 100), Math.round(NoForcedPacksBridge.speed() * 100))
                        .getString()
                : Component.translatable("quavania.nfp_missing").getString();
        graphics.centeredText(font, Component.literal(nfp), width / 2, nfpLabelY, 0xFFA0A0A0);
    }

    @Override
    public void removed() {
        // Saving here covers Done and any other way the screen is left.
        QuavaNiaConfig.save();
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one; a null parent is passed on as is.
        minecraft.gui.setScreen(parent);
    }
}
