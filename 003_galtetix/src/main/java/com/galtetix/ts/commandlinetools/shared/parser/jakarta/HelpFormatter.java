/*
 * Assembles help text from optional pieces set through the setters; formatHelp then lays them out
 * in a fixed order: paragraphs for the header, description and applicability, a syntax line, an
 * aligned option table, a sorted return-code table and the samples. formatSyntax, formatGroup and
 * formatOption turn the Options model into usage text, and formatOption is shared by the syntax
 * line and the table, so both show an option the same way. Every line ends with the platform line
 * separator.
 */
package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

import com.galtetix.ts.commandlinetools.shared.CommandSample;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the help text of a command line utility: its header, description and the products it
 * applies to, the syntax of the command, each option with its description, the return codes and
 * the samples. Parts that are not set are left out.
 */
public class HelpFormatter
{
    /**
     * The platform separator, read once when the class loads.
     */
    private static final String NEW_LINE = System.getProperty("line.separator");
    private static final String INDENT = "   ";

    private String utilityHeader;
    private String description;
    private String appliesTo;
    private String javaCmdName;
    private Options options;
    private Map<Integer, String> returnCodeDescription;
    private List<CommandSample> commandSamples;

    public void setUtilityHeader(String utilityHeader)
    {
        this.utilityHeader = utilityHeader;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setAppliesTo(String appliesTo)
    {
        this.appliesTo = appliesTo;
    }

    public void setJavaCmdName(String javaCmdName)
    {
        this.javaCmdName = javaCmdName;
    }

    public void setOptions(Options options)
    {
        this.options = options;
    }

    public void setReturnCodeDescription(Map<Integer, String> returnCodeDescription)
    {
        this.returnCodeDescription = returnCodeDescription;
    }

    public void setCommandSample(List<CommandSample> commandSamples)
    {
        this.commandSamples = commandSamples;
    }

    public String formatHelp()
    {
        StringBuilder help = new StringBuilder();
        // A paragraph is skipped when it is null or empty and otherwise ends with a blank line, so
        // unset pieces leave no gap.
        appendParagraph(help, utilityHeader);
        appendParagraph(help, description);
        appendParagraph(help, appliesTo);
        // The syntax line needs the command name; without it the syntax is left out even when
        // options are set.
        if (javaCmdName != null)
        {
            appendParagraph(help, formatSyntax());
        }
        if (options != null && !options.getOptions().isEmpty())
        {
            // The first pass finds the widest option text so the descriptions line up: with -f
            // <arg> (8 characters) and -v (2), -v is padded with 6 spaces.
            int width = 0;
            for (Option option : options.getOptions())
            {
                width = Math.max(width, formatOption(option).length());
            }
            for (Option option : options.getOptions())
            {
                appendColumns(help, formatOption(option), width, option.getDescription());
            }
            help.append(NEW_LINE);
        }
        if (returnCodeDescription != null && !returnCodeDescription.isEmpty())
        {
            // Copied into a TreeMap so the codes print in ascending numeric order whatever the
            // caller's map order, so 12, 0, 4 print as 0, 4, 12; the width is that of the longest
            // code text, so 0 and 4 each get one pad space to line up with 12.
            Map<Integer, String> sorted = new TreeMap<Integer, String>(returnCodeDescription);
            int width = 0;
            for (Integer code : sorted.keySet())
            {
                width = Math.max(width, code.toString().length());
            }
            for (Map.Entry<Integer, String> entry : sorted.entrySet())
            {
                appendColumns(help, entry.getKey().toString(), width, entry.getValue());
            }
            help.append(NEW_LINE);
        }
        // The samples come last, so no blank line follows them.
        if (commandSamples != null)
        {
            for (CommandSample sample : commandSamples)
            {
                help.append(INDENT).append(sample.getDescription()).append(NEW_LINE);
                help.append(INDENT).append(INDENT).append(sample.getCommand()).append(NEW_LINE);
            }
        }
        return help.toString();
    }

    /**
     * The command followed by its options: optional ones in [ ], the options of one group
     * joined by | and, for a required group, in { }.
     */
    private String formatSyntax()
    {
        StringBuilder syntax = new StringBuilder(javaCmdName);
        if (options == null)
        {
            return syntax.toString();
        }
        // Groups already written: each group appears once, at the place of its first option in the
        // Options order.
        List<OptionGroup> done = new ArrayList<OptionGroup>();
        for (Option option : options.getOptions())
        {
            OptionGroup group = options.getOptionGroup(option);
            if (group == null)
            {
                syntax.append(' ').append(option.isRequired() ? formatOption(option) : "[" + formatOption(option) + "]");
            }
            else if (!done.contains(group))
            {
                done.add(group);
                syntax.append(' ').append(formatGroup(group.getOptions(), group.isRequired()));
            }
        }
        return syntax.toString();
    }

    private String formatGroup(Collection<Option> groupOptions, boolean required)
    {
        StringBuilder text = new StringBuilder();
        for (Option option : groupOptions)
        {
            if (text.length() > 0)
            {
                text.append(" | ");
            }
            text.append(formatOption(option));
        }
        // A one-option group needs no braces: required gives -a and optional gives [-a]; with more
        // options, required gives {-a | -b} and optional gives [-a | -b].
        if (groupOptions.size() == 1)
        {
            return required ? text.toString() : "[" + text + "]";
        }
        return required ? "{" + text + "}" : "[" + text + "]";
    }

    private String formatOption(Option option)
    {
        StringBuilder text = new StringBuilder("-").append(option.getOpt());
        // The placeholders follow the value count: 2 gives -f <arg> <arg>, unlimited gives -f
        // <arg>..., and UNINITIALIZED (-1) or 0 runs the loop zero times, giving just -f.
        if (option.getArgs() == Option.UNLIMITED_VALUES)
        {
            text.append(" <arg>...");
        }
        else
        {
            for (int i = 0; i < option.getArgs(); i++)
            {
                text.append(" <arg>");
            }
        }
        return text.toString();
    }

    private static void appendParagraph(StringBuilder help, String text)
    {
        if (text != null && text.length() > 0)
        {
            help.append(text).append(NEW_LINE).append(NEW_LINE);
        }
    }

    private static void appendColumns(StringBuilder help, String left, int width, String right)
    {
        help.append(INDENT).append(left);
        // Pads the left text to the column width; text already that wide gets no padding, and a
        // null right side prints as nothing.
        for (int i = left.length(); i < width; i++)
        {
            help.append(' ');
        }
        help.append(INDENT).append(right == null ? "" : right).append(NEW_LINE);
    }
}
