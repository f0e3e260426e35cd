/*
 * Holds the parse result as two ordered lists, filled by code in this package through the
 * package-private add methods and handed out as array copies.
 */
package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of parsing a command line: the options given, with their values, and the
 * remaining arguments.
 */
public class CommandLine
{
    private final List<Option> options = new ArrayList<Option>();
    private final List<String> args = new ArrayList<String>();

    void addOption(Option option)
    {
        options.add(option);
    }

    void addArg(String arg)
    {
        args.add(arg);
    }

    /**
     * @return the options given, in the order they were given
     */
    public Option[] getOptions()
    {
        // A new array on each call, so changing it leaves the parsed result untouched; an empty
        // result gives a zero-length array, never null.
        return options.toArray(new Option[options.size()]);
    }

    /**
     * @return the arguments that are neither options nor option values
     */
    public String[] getArgs()
    {
        return args.toArray(new String[args.size()]);
    }
}
