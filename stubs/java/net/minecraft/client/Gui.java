package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's screen slot and chat: chat lines are printed with their links. */
public final class Gui {
    private static final int WIDTH = 400;
    private static final int HEIGHT = 300;
    private final Minecraft minecraft;
    private Screen screen;

    Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(minecraft, WIDTH, HEIGHT);
    }

    /** Prints a chat line as its text, followed by the links that a click on it opens. */
    public void chat(Component message) {
        List<String> links = new ArrayList<>();
        links(message, links);
        System.out.println("[chat] " + message.getString() + (links.isEmpty() ? "" : " " + String.join(" ", links)));
    }

    private static void links(Component c, List<String> out) {
        if (c.getStyle().clickEvent() instanceof ClickEvent.OpenUrl url) out.add("<" + url.uri() + ">");
        c.getSiblings().forEach(s -> links(s, out));
    }
}
