/*
 * Tracks, during a parse, which option of the group was given by storing its key, and refuses a
 * second, different one; required is only stored here, and HelpFormatter reads it to choose braces
 * or brackets.
 */
package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Options of which at most one may be given on a command line; a required group needs one.
 */
public class OptionGroup
{
    private final List<Option> options = new ArrayList<Option>();
    private String selected;
    private boolean required;

    public OptionGroup addOption(Option option)
    {
        options.add(option);
        return this;
    }

    public Collection<Option> getOptions()
    {
        // Returns the list itself, not a copy.
        return options;
    }

    /**
     * Marks the option as the one given; a second, different option of the group is refused.
     */
    public void setSelected(Option option) throws AlreadySelectedException
    {
        // Giving the same option twice is accepted; -a then -b throws AlreadySelectedException
        // with the message -a, -b.
        if (selected == null || selected.equals(option.getKey()))
        {
            selected = option.getKey();
        }
        else
        {
            throw new AlreadySelectedException("-" + selected + ", " + option);
        }
    }

    /**
     * @return the name of the option given from this group, or null
     */
    public String getSelected()
    {
        return selected;
    }

    void clearSelected()
    {
        // Lets the group be used for another parse.
        selected = null;
    }

    public boolean isRequired()
    {
        return required;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }
}
