/*
 * Turns an argument array into a CommandLine in one pass over the tokens that the subclass's
 * flatten returns, then checks required options and groups. The OptionGroup objects held by
 * Options record which of their options was seen. Their selections are cleared at the start of
 * every parse, so one Options instance can serve repeated parses. Each matched option is cloned
 * before it receives values, so values are added to the copy and never to the definition held in
 * Options.
 */
package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses command line arguments against {@link Options}. Subclasses decide in {@link #flatten}
 * how the arguments are split into tokens.
 */
public abstract class Parser
{
    /**
     * @return the tokens to parse
     */
    protected abstract String[] flatten(Options options, String[] arguments, boolean stopAtNonOption);

    /**
     * A token starting with '-' names an option and is followed by its values, as many as the
     * option takes; "--" ends the options; every other token is an argument.
     *
     * @throws UnrecognizedOptionException for an option that is not defined
     * @throws MissingArgumentException for an option given without the value it needs
     * @throws AlreadySelectedException for a second option of one group
     * @throws MissingOptionException when a required option or group is not given
     */
    public CommandLine parse(Options options, String[] arguments) throws ParseException
    {
        for (OptionGroup group : options.getOptionGroups())
        {
            group.clearSelected();
        }
        CommandLine cmd = new CommandLine();
        // A null argument array is parsed as empty, and flatten is always asked here with
        // stopAtNonOption false.
        String[] tokens = flatten(options, (arguments == null) ? new String[0] : arguments, false);
        boolean optionsEnded = false;
        int i = 0;
        while (i < tokens.length)
        {
            String token = tokens[i++];
            // A lone "-" and every token after "--" become plain arguments; e.g. with -a defined
            // and taking no value, ["-a", "--", "-b"] gives option -a and the argument "-b".
            if (optionsEnded || !token.startsWith("-") || "-".equals(token))
            {
                cmd.addArg(token);
            }
            else if ("--".equals(token))
            {
                optionsEnded = true;
            }
            else
            {
                if (!options.hasOption(token))
                {
                    throw new UnrecognizedOptionException(token);
                }
                // Values go into this clone, so the shared definition in Options is left unchanged
                // by the parse.
                Option option = (Option) options.getOption(token).clone();
                OptionGroup group = options.getOptionGroup(option);
                if (group != null)
                {
                    // The group is marked before any values are collected, so a second option of
                    // the same group is reported even when it also lacks its value.
                    group.setSelected(option);
                }
                if (option.hasArg())
                {
                    // Values are taken greedily until the tokens run out, acceptsValue turns false
                    // or a token starts with "-", so "--" or the next option ends the values.
                    while (i < tokens.length && option.acceptsValue() && !tokens[i].startsWith("-"))
                    {
                        option.addValue(tokens[i++]);
                    }
                    // An option with an optional argument may end with no values; one that needs a
                    // value and is followed directly by another option or by the end fails here.
                    if (option.getValues() == null && !option.hasOptionalArg())
                    {
                        throw new MissingArgumentException(token);
                    }
                }
                cmd.addOption(option);
            }
        }
        // Required checks run only after every token has been consumed, so the order of options on
        // the line never matters.
        checkRequiredOptions(options, cmd);
        return cmd;
    }

    private void checkRequiredOptions(Options options, CommandLine cmd) throws MissingOptionException
    {
        List<String> given = new ArrayList<String>();
        for (Option option : cmd.getOptions())
        {
            given.add(option.getKey());
        }
        // All missing items are gathered into one message instead of failing on the first:
        // required options first, then each required group as its options joined by " | ", with ",
        // " between items.
        StringBuilder missing = new StringBuilder();
        for (Option option : options.getOptions())
        {
            if (option.isRequired() && !given.contains(option.getKey()))
            {
                append(missing, option.toString());
            }
        }
        for (OptionGroup group : options.getOptionGroups())
        {
            if (group.isRequired() && group.getSelected() == null)
            {
                StringBuilder names = new StringBuilder();
                for (Option option : group.getOptions())
                {
                    if (names.length() > 0)
                    {
                        names.append(" | ");
                    }
                    names.append(option);
                }
                append(missing, names.toString());
            }
        }
        if (missing.length() > 0)
        {
            throw new MissingOptionException(missing.toString());
        }
    }

    /**
     * Adds ", " only when the list already holds text, so the first item gets no leading
     * separator.
     */
    private static void append(StringBuilder list, String item)
    {
        if (list.length() > 0)
        {
            list.append(", ");
        }
        list.append(item);
    }
}
