/*
 * Holds the definition of one command line option together with the values a parse collects for
 * it. The value count is kept in one field, numberOfArgs, where UNINITIALIZED means no value and
 * UNLIMITED_VALUES means any number; hasArg, acceptsValue and the help output all read it. Values
 * arrive through addValue, which may split them, and clone gives each parse a copy with its own
 * value list.
 */
package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

import java.util.ArrayList;
import java.util.List;

/**
 * One option of a command line: its name (without the leading '-'), an optional long name, how
 * many values it takes and the values found for it when parsed.
 */
public class Option implements Cloneable
{
    /** The number of values has not been set: the option takes none. */
    public static final int UNINITIALIZED = -1;

    /** The option takes any number of values. */
    public static final int UNLIMITED_VALUES = -2;

    private String opt;
    private String longOpt;
    private String description;
    private boolean required;
    private boolean optionalArg;
    /**
     * Starts at UNINITIALIZED, so an option takes no values until the constructor or setArgs says
     * otherwise.
     */
    private int numberOfArgs = UNINITIALIZED;
    private Object type;
    /**
     * The default char 0 means no separator.
     */
    private char valueSeparator;
    private List<String> values = new ArrayList<String>();

    public Option(String opt, String longOpt, boolean hasArg, String description)
    {
        this.opt = opt;
        this.longOpt = longOpt;
        this.description = description;
        if (hasArg)
        {
            // hasArg true means exactly one value; more need setArgs afterwards.
            this.numberOfArgs = 1;
        }
    }

    /**
     * @return the name the option is known by in {@link Options}: its name, or its long name
     *         when it has no name
     */
    String getKey()
    {
        return (opt == null) ? longOpt : opt;
    }

    public String getOpt()
    {
        return opt;
    }

    public void setOpt(String opt)
    {
        this.opt = opt;
    }

    public String getLongOpt()
    {
        return longOpt;
    }

    public void setLongOpt(String longOpt)
    {
        this.longOpt = longOpt;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean isRequired()
    {
        return required;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    public boolean hasOptionalArg()
    {
        return optionalArg;
    }

    public void setOptionalArg(boolean optionalArg)
    {
        this.optionalArg = optionalArg;
    }

    public boolean hasArg()
    {
        // UNINITIALIZED and 0 both mean no value; only a positive count or UNLIMITED_VALUES
        // counts.
        return numberOfArgs > 0 || numberOfArgs == UNLIMITED_VALUES;
    }

    public void setHasArg(boolean hasArg)
    {
        // Replaces any count from setArgs: setHasArg(true) after setArgs(3) brings the count back
        // to 1.
        this.numberOfArgs = hasArg ? 1 : UNINITIALIZED;
    }

    /**
     * @return the number of values the option takes, or {@link #UNLIMITED_VALUES}
     */
    public int getArgs()
    {
        return numberOfArgs;
    }

    public void setArgs(int numberOfArgs)
    {
        this.numberOfArgs = numberOfArgs;
    }

    public Object getType()
    {
        return type;
    }

    public void setType(Object type)
    {
        this.type = type;
    }

    public char getValueSeparator()
    {
        return valueSeparator;
    }

    public void setValueSeparator(char valueSeparator)
    {
        this.valueSeparator = valueSeparator;
    }

    /**
     * Adds a value found for the option; with a value separator set, the value is split at it.
     */
    protected void addValue(String value)
    {
        // Each piece becomes a value of its own: with ',' the text a,,b gives a, an empty value
        // and b, and a trailing separator adds a final empty value.
        if (valueSeparator != 0)
        {
            int from = 0;
            int at;
            while ((at = value.indexOf(valueSeparator, from)) >= 0)
            {
                values.add(value.substring(from, at));
                from = at + 1;
            }
            values.add(value.substring(from));
        }
        else
        {
            values.add(value);
        }
    }

    /**
     * @return whether the option may take one more value
     */
    boolean acceptsValue()
    {
        // Counts the values after splitting, so with one value allowed and separator ',', adding
        // a,b stores two values and then refuses any more.
        return numberOfArgs == UNLIMITED_VALUES || (hasArg() && values.size() < numberOfArgs);
    }

    /**
     * @return the values found for the option, or null when it has none
     */
    public String[] getValues()
    {
        return values.isEmpty() ? null : values.toArray(new String[values.size()]);
    }

    /**
     * The copy has its own list of values, so values found in one parse stay out of the option
     * that was defined.
     */
    @Override
    public Object clone()
    {
        try
        {
            Option option = (Option) super.clone();
            // super.clone copies the fields only, so without this the copy and the original would
            // share one list.
            option.values = new ArrayList<String>(values);
            return option;
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot happen while the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString()
    {
        // Uses the key, so an option with only the long name verbose shows as -verbose.
        return "-" + getKey();
    }
}
