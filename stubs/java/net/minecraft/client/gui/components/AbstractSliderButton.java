package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's slider: a value from 0 to 1 that the subclass applies and shows. */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    /** Moves the knob, as a drag to that point of the bar does. */
    public void setValue(double newValue) {
        double old = value;
        value = Math.max(0, Math.min(1, newValue));
        if (old != value) applyValue();
        updateMessage();
    }

    @Override
    public void onClick() {
    }
}
