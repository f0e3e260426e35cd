package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

public class Option {
}
