/*
 * Extends the tag option with a variant that takes values. It keeps its own OptionWithArgsParams,
 * a format code for its values, and a required count that it turns into the library's argument
 * count. The clone method rebuilds the parameter holder and restores the count and the other
 * library settings on the copy.
 */
package com.galtetix.ts.commandlinetools.shared.parser;

/**
 * Represents a tag option which may take a variable number of arguments.
 * This object will also set the number of args required.
 *
 */
public class TagOptionWithArgs extends TagOption implements Cloneable {

    /**
     * Hides TagOption's params field, which stays null because every constructor here calls the
     * two-argument super constructor; getParams therefore returns null, and parameters have to be
     * read through getParamsForOptionWithArgs.
     */
    private OptionWithArgsParams params = null;
    private int argFormat;

    public TagOptionWithArgs(String name, int numOfRequiredArgs,
                             String paramNameForArgs, int argFormat,
                             String description) {
       super(name, description);

       params = new OptionWithArgsParams(paramNameForArgs);

       this.argFormat = argFormat;
       setNumOfRequiredArgs (numOfRequiredArgs);
    }

    public TagOptionWithArgs(String name, String paramName, Object paramValue,
                             int numOfRequiredArgs, String paramNameForArgs,
                             int argFormat, String description) {

        super(name, description);

        params = new OptionWithArgsParams(paramName, paramValue,
                                          paramNameForArgs);

        this.argFormat = argFormat;
        setNumOfRequiredArgs (numOfRequiredArgs);
    }

    public TagOptionWithArgs(String name, String[] paramNames,
                             Object[] paramValues, int numOfRequiredArgs,
                             String paramNameForArgs, int argFormat,
                             String description) {
       super(name, description);

       params = new OptionWithArgsParams(paramNames, paramValues,
                                         paramNameForArgs);

       this.argFormat = argFormat;
       setNumOfRequiredArgs (numOfRequiredArgs);
   }

    public OptionWithArgsParams getParamsForOptionWithArgs() {
        return params;
    }

    /**
     * Sets the command line arguments associated with the option.
     *
     * @param args the array of options values
     */
    public void setArgs(String[] args) {
        // Overloads the inherited setArgs(int): this version adds each string as a value through
        // addValue instead of setting a count, and a null array throws NullPointerException.
        for (int i = 0; i < args.length; i++) {
            addValue(args[i]);
        }
    }

    public int getArgFormat() {
        return this.argFormat;
    }

    public Object clone() {
        // TagOption.clone runs first and finds its own params null, so it skips the OptionParams
        // copy; the with-args holder is built below instead.
        TagOptionWithArgs copy =
                            (TagOptionWithArgs)super.clone();

        copy.setOpt(this.getOpt());
        copy.setDescription(this.getDescription());
        copy.setHasArg(false);
        copy.setLongOpt(this.getLongOpt());

        String[] paramNames = this.params.getParamNames();
        Object[] paramValues = this.params.getParamValues();
        String paramNameForArgs = this.params.getParamNameForArgs();

        // For an unlimited option this reads -2, and setNumOfRequiredArgs maps -2 back to -2, so
        // the count survives the copy. For example, an option made with 0 stores -2, the clone
        // reads -2 and stores -2 again.
        int numOfRequiredArgs = this.getArgs();
        copy.params = new OptionWithArgsParams (paramNames, paramValues,
                                                paramNameForArgs);

        copy.argFormat = this.argFormat;
        copy.setNumOfRequiredArgs(numOfRequiredArgs);

        if (params.hasDefaults()) {
            String[] defaultParamNames = params.getDefaultParamNames();
            Object[] defaultParamValues = params.getDefaultParamValues();
            OptionParams paramsCopy = copy.getParamsForOptionWithArgs();
            paramsCopy.setDefaultParams(defaultParamNames,
                                        defaultParamValues);
        }

        // getArgs returns an int here, so the call goes to setArgs(int) and sets the same count
        // again instead of adding values.
        copy.setArgs(this.getArgs());
        copy.setOptionalArg(this.hasOptionalArg());
        copy.setRequired(this.isRequired());
        copy.setType(this.getType());
        copy.setValueSeparator(this.getValueSeparator());

        return copy;
    }

   // A non-positive count means an unlimited number of values
   private void setNumOfRequiredArgs (int numOfRequiredArgs) {
        // -2 is the library's value for an unlimited count. For example, 0 and -5 both become -2,
        // while 3 stays 3.
        if (numOfRequiredArgs <= 0) {
            setArgs(-2);
        } else {
            setArgs(numOfRequiredArgs);
        }
    }
}
