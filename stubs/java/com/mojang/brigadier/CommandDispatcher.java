package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Brigadier's dispatcher: a tree of literals, run word by word. */
public final class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // Registering a second literal with the same name replaces the first here; Brigadier
        // merges the two nodes' commands and children.
        roots.put(command.getLiteral(), command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split("\\s+");
        LiteralArgumentBuilder<S> node = roots.get(words[0]);
        for (int i = 1; node != null && i < words.length; i++) node = node.child(words[i]);
        if (node == null) throw new CommandSyntaxException("Unknown command: " + input);
        if (node.getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
