/*
 * Immutable pair of an explanation and a command line; HelpFormatter prints the description
 * indented once and the command indented twice below it.
 */
package com.galtetix.ts.commandlinetools.shared;

/**
 * A sample of a utility's command line with the text that explains it, shown in the help.
 */
public class CommandSample {

    private final String description;
    private final String command;

    public CommandSample(String description, String command) {
        this.description = description;
        this.command = command;
    }

    public String getDescription() {
        return description;
    }

    public String getCommand() {
        return command;
    }
}
