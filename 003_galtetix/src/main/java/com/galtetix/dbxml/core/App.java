/*
 * Parses a command-line argument array held by the most recently constructed instance. Plain
 * tokens are read by their position, and tokens starting with '/' or '-' are read as options,
 * either whole or as the value after a separator character. Each constructor call stores the new
 * instance in a shared static field, so getApp returns whichever instance was built last.
 * getOptionValue builds on getOption, and the defaulting overloads wrap the versions that return
 * null.
 */
package com.galtetix.dbxml.core;

/**
 * Any command line application should extend this class.
 */
public class App {
    /**
     * An array of command line arguments. Arguments should be passed in the <code>App</code> constructor.
     */
    protected String[] args;

    /**
     * Public and static, and overwritten by every constructor; it stays null until the first App
     * is built.
     */
    public static App _app = null; //holds the App object which constructs the app.
    

    /**
     * Constructor: Creates a new instance of App.
     * @param args An array of command line arguments.
     */
    public App(String[] args) {
        this.args = args;
        _app = this;
    }

    /**
     * Gets the most recently constructed App object.
     * @return App
     */
    public static App getApp()
    {
        return _app;
    }    
    
    
    /**
     * Gets a token at a position. Options starting with <code>/</code> or <code>-</code> are skipped.
     * @param pos An ordinal indicating the position of the token.
     * @return Returns null if no token is found. Otherwise, the command item.
     */
    public String getCommand(int pos) {
        // cnt counts only non-option tokens, so pos is an index among commands alone. For
        // {"-v","load","/x","file"}, position 0 gives "load" and position 1 gives "file".
        int cnt = 0;
        for (int i=0; i<args.length; i++) {
            char leadchar = args[i].charAt(0);
            if (leadchar == '/' || leadchar == '-')
                continue;
            else if (cnt == pos)
                return args[i];
            else
                ++cnt;
        }
        // Reached when pos is negative or when there are fewer than pos+1 non-option tokens.
        return null;
    }

    /**
     * Gets an option from the command line arguments. Returns a default value if the option does not exist.
     * @param option The option string. For example, it could be "pl".
     * @param defaultVal The value to be returned if an option of this name is not found.
     * @return Returns defaultVal if no option is found. Otherwise, the option item.
     */
    public String getOption(String option, String defaultVal) {
        String val = getOption(option);
        return val == null ? defaultVal : val;
    }


    /**
     * Gets an option from the command line arguments. The option starts with a prefix <code>/</code> or <code>-</code>.
     * Null is returned if the option does not exist.
     * @param option The option string. For example, it could be "pl".
     * @return Returns null if no option is found. Otherwise, the option item.
     */
    public String getOption(String option) {
        for (int i=0; i<args.length; i++) {
            char leadchar = args[i].charAt(0);
            if (leadchar != '-' && leadchar != '/')
                continue;
            // An index of 1 means the name starts right after the one-character prefix. It is a
            // prefix match, so "-plx" also matches "pl", and the first match in argument order is
            // returned whole, with its prefix and any value.
            if (args[i].indexOf(option) == 1)
                return args[i];
        }
        return null;
    }

    /**
     * Resolve the value of an option. The option string in the form <code>option=value</code>.
     * A default value is returned if the option does not exist.
     * @param option The option string.
     * @param defaultVal The value to be returned if the option does not exist
     * @return The option value, or defaultVal if none is found.
     */
    public String getOptionValue(String option, String defaultVal) {
        String val = getOptionValue(option);
        return val == null ? defaultVal : val;
    }


    /**
     * Resolve the value of an option from the command line. The option string in the form <code>option=value</code>.
     * @param option The option string.
     * @return The option value, or null if none is found.
     */
    public String getOptionValue(String option) {
        String opt = getOption(option);
        // Skips the prefix plus one separator character, whatever that character is. For "-pl=5"
        // and option "pl", the length 5 exceeds 4, so substring(4) gives "5"; "-pl=" with nothing
        // after it yields null.
        if (opt != null && opt.length() > option.length() + 2)
            return opt.substring(option.length() + 2);
        return null;
    }

    /**
     * Gets an option from the command line arguments. The option starts with a prefix <code>/</code> or <code>-</code>.
     * @param option The option string. For example, it could be "pl".
     * @return Returns null if no option is found. Otherwise, the option item.
     */
    protected String getOptions(String option) {
        // Same matching as getOption(String): the first prefixed argument whose name begins at
        // index 1.
        for (int i=0; i<args.length; i++) {
            char leadchar = args[i].charAt(0);
            if (leadchar != '-' && leadchar != '/')
                continue;
            if (args[i].indexOf(option) == 1)
                return args[i];
        }
        return null;
    }
}
