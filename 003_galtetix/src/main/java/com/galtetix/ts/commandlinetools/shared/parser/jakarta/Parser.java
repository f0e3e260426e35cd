package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

public abstract class Parser {
    protected abstract String[] flatten(Options options, String[] arguments, boolean stopAtNonOption);
}
