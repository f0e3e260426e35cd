/*
 * Registry of option definitions, keyed by name or by long name when there is no name, plus a map
 * from option key to group; HelpFormatter reads both in insertion order.
 */
package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The options a command accepts, in the order they were added, and the groups they belong to.
 */
public class Options
{
    private final Map<String, Option> options = new LinkedHashMap<String, Option>();
    private final Map<String, OptionGroup> optionGroups = new LinkedHashMap<String, OptionGroup>();

    public Options addOption(Option option)
    {
        // A second option with the same key replaces the first but keeps its place, since
        // LinkedHashMap keeps the first insertion order.
        options.put(option.getKey(), option);
        return this;
    }

    /**
     * Adds the options of the group. Whether one of them must be given is then up to the group.
     */
    public Options addOptionGroup(OptionGroup group)
    {
        for (Option option : group.getOptions())
        {
            // Clears the required flag on the caller's own Option objects; whether one option of
            // the group must be given is then kept only on the group.
            option.setRequired(false);
            addOption(option);
            optionGroups.put(option.getKey(), group);
        }
        return this;
    }

    public Collection<Option> getOptions()
    {
        return options.values();
    }

    /**
     * @param name the option's name, with or without leading '-'
     */
    public boolean hasOption(String name)
    {
        return options.containsKey(stripLeadingHyphens(name));
    }

    public Option getOption(String name)
    {
        return options.get(stripLeadingHyphens(name));
    }

    /**
     * @return the group of the option, or null when it belongs to none
     */
    public OptionGroup getOptionGroup(Option option)
    {
        return optionGroups.get(option.getKey());
    }

    /**
     * @return the groups, each once, in the order their options were added
     */
    public List<OptionGroup> getOptionGroups()
    {
        // Every option of a group maps to that group, so repeats are dropped; contains compares
        // the group objects themselves, since OptionGroup has no equals of its own.
        List<OptionGroup> groups = new ArrayList<OptionGroup>();
        for (OptionGroup group : optionGroups.values())
        {
            if (!groups.contains(group))
            {
                groups.add(group);
            }
        }
        return groups;
    }

    static String stripLeadingHyphens(String name)
    {
        int i = 0;
        // Removes any number of hyphens: --verbose and -verbose both give verbose, and - gives the
        // empty string.
        while (i < name.length() && name.charAt(i) == '-')
        {
            i++;
        }
        return name.substring(i);
    }
}
