package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Stand-in for Minecraft's text: a literal or a translation with its arguments, a style, and
 * the texts appended to it.
 */
public final class Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, null);
    }

    public static Component empty() {
        return literal("");
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Component append(String sibling) {
        return append(literal(sibling));
    }

    public Component withStyle(ChatFormatting color) {
        style = style.withColor(color);
        return this;
    }

    public Component withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public Style getStyle() {
        return style;
    }

    public List<Component> getSiblings() {
        return siblings;
    }

    /** This text alone, translated, without its siblings. */
    public String contents() {
        if (key == null) return text;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            // String.format fills the arguments here, so any Java format specifier works, whereas
            // Minecraft's translations accept only %s and %n$s.
            return String.format(Language.get(key), shown);
        } catch (java.util.IllegalFormatException e) {
            return Language.get(key);
        }
    }

    /** The plain text, siblings included. */
    public String getString() {
        StringBuilder out = new StringBuilder(contents());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
