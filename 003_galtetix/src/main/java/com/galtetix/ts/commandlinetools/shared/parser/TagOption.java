/*
 * Turns a library Option into a tag that takes no argument and carries named parameters. Its clone
 * builds a new OptionParams from the original's names, values and defaults, so the copy does not
 * share the parameter holder object with the original.
 */
package com.galtetix.ts.commandlinetools.shared.parser;

import com.galtetix.ts.commandlinetools.shared.parser.jakarta.Option;

/**
 * Represents a syntactically correct tag on the command line,
 * without any of the extra functionality.  As with named command
 * line options, the tag option may have parameters which relate to it.
 *
 */
public class TagOption extends Option implements Cloneable {

    private OptionParams params = null;

    /**
     * Leaves params null; the subclass below uses this constructor and keeps its own holder, so
     * clone skips the params block for it.
     */
    protected TagOption(String name, String description) {
        super (name, null, false, description);
    }

    public TagOption(String name,
                     String paramName,
                     Object paramValue,
                     String description) {
        super (name, null, false, description);
        params = new OptionParams(paramName, paramValue);
    }

    public TagOption(String name,
                     String[] paramNames,
                     Object[] paramValues,
                     String description) {

        super (name, null, false, description);
        params = new OptionParams(paramNames, paramValues);
    }

    public OptionParams getParams() {
        return params;
    }

    public Object clone() {
        TagOption clonedTagOptionObject = (TagOption)super.clone();

        clonedTagOptionObject.setOpt(this.getOpt());
        // The copy always reports no argument, whatever the original was set to.
        clonedTagOptionObject.setHasArg(false);
        clonedTagOptionObject.setLongOpt(this.getLongOpt());
        clonedTagOptionObject.setDescription(this.getDescription());

        if (params != null) {
            // A new holder replaces the reference copied by super.clone, so setting defaults on
            // the copy's holder does not touch the original's holder.
            clonedTagOptionObject.params = new OptionParams (params.getParamNames(),
                                       params.getParamValues());

            if (params.hasDefaults()) {
                String[] defaultParamNames = params.getDefaultParamNames();
                Object[] defaultParamValues = params.getDefaultParamValues();
                OptionParams paramsCopy =
                    clonedTagOptionObject.getParams();
                paramsCopy.setDefaultParams(defaultParamNames, defaultParamValues);
            }
        }

        // getArgs returns the int argument count, so this restores the count and does not add
        // values.
        clonedTagOptionObject.setArgs(this.getArgs());
        clonedTagOptionObject.setOptionalArg(this.hasOptionalArg());
        clonedTagOptionObject.setRequired(this.isRequired());
        clonedTagOptionObject.setType(this.getType());
        clonedTagOptionObject.setValueSeparator(this.getValueSeparator());

        return clonedTagOptionObject;
    }
}
