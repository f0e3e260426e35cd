/*
 * Describes one positional argument slot: how many command-line values it takes, the format code
 * those values are checked against, the description used when a required value is missing, and the
 * parameter holder that maps the values and any fixed or default values to named entries in the
 * parser's result map.
 */
package com.galtetix.ts.commandlinetools.shared.parser;

/**
 * Represents a positional option.  A positional option may have a fixed
 * or variable number of arguments specified with it;  parameters are used
 * when default arguments are defined.
 *
 */
public class PositionalOption implements ArgFormatConstants {

    /**
     * A negative count makes the parser take every remaining positional value for this option,
     * while a positive count takes exactly that many; too few remaining values leads to the
     * missing-option error or to the defaults.
     */
    private int numOfRequiredArgs = 0;
    private String description = null;
    /**
     * Stays false unless setRequired is called, so by default a missing value is skipped or
     * replaced by defaults instead of being reported.
     */
    private boolean isRequired = false;

    private OptionWithArgsParams params = null;
    /**
     * The parser's checks use codes 1 to 4 for digits only, dotted name, date and log position;
     * any other value skips checking.
     */
    private int argFormat;


    public PositionalOption(int numOfRequiredArgs, String paramNameForArgs,
                            int argFormat, String description) {
        this.numOfRequiredArgs = numOfRequiredArgs;
        this.argFormat = argFormat;
        this.description = description;
        params = new OptionWithArgsParams(paramNameForArgs);
    }

    public PositionalOption(String paramName, Object paramValue,
                            int numOfRequiredArgs, String paramNameForArgs,
                            int argFormat, String description) {
        this.numOfRequiredArgs = numOfRequiredArgs;
        this.argFormat = argFormat;
        this.description = description;
        params = new OptionWithArgsParams(paramName, paramValue,
                                          paramNameForArgs);
    }

    public PositionalOption(String[] paramNames, Object[] paramValues,
                            int numOfRequiredArgs,
                            String paramNameForArgs,
                            int argFormat, String description) {

        this.numOfRequiredArgs = numOfRequiredArgs;
        this.argFormat = argFormat;
        this.description = description;
        params = new OptionWithArgsParams(paramNames, paramValues,
                                          paramNameForArgs);
    }

    public OptionWithArgsParams getParams() {
        return params;
    }

    public int getNumOfRequiredArgs() {
        return numOfRequiredArgs;
    }
    public boolean isRequired() {
        return isRequired;
    }
    public void setRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }
    public int getArgFormat() {
        return argFormat;
    }
    public String getDescription() {
        return description;
    }
}
