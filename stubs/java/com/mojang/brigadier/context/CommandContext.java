package com.mojang.brigadier.context;

/** Stand-in for Brigadier's context handed to a running command. */
public final class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
