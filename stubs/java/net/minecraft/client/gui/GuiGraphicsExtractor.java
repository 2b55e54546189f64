package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's screen drawing: it keeps the text that a screen draws. */
public final class GuiGraphicsExtractor {
    private final List<String> texts = new ArrayList<>();

    public void centeredText(Font font, Component text, int x, int y, int color) {
        texts.add(text.getString());
    }

    public List<String> texts() {
        return texts;
    }
}
