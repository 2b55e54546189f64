package com.mojang.brigadier.exceptions;

/** Stand-in for Brigadier's error for a line that is no known command. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
