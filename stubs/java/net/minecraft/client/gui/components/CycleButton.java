package net.minecraft.client.gui.components;

import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's cycling button, here the on/off kind: "caption: ON". */
public final class CycleButton<T> extends AbstractWidget {
    private final Component caption;
    private final OnValueChange<Boolean> onChange;
    private boolean value;

    private CycleButton(Component caption, boolean value, OnValueChange<Boolean> onChange) {
        super(Component.empty());
        this.caption = caption;
        this.value = value;
        this.onChange = onChange;
        updateMessage();
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static Builder onOffBuilder(boolean initial) {
        return new Builder(initial);
    }

    private void updateMessage() {
        setMessage(Component.empty().append(caption).append(": ")
                .append(value ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick() {
        value = !value;
        updateMessage();
        onChange.onValueChange((CycleButton<Boolean>) this, value);
    }

    public static final class Builder {
        private final boolean initial;

        private Builder(boolean initial) {
            this.initial = initial;
        }

        /**
         * Position and size are dropped here, while Minecraft's builder places the button with
         * them.
         */
        public CycleButton<Boolean> create(int x, int y, int width, int height, Component caption,
                OnValueChange<Boolean> onChange) {
            return new CycleButton<>(caption, initial, onChange);
        }
    }
}
