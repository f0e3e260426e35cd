/*
 * Holds one context-name and value pair; ELog.log fills the package-private fields directly, and
 * toString renders the pair as "name: value" for ELogRecord's text output.
 */
package com.galtetix.dbxml.core;

/**
 * Holds a context tag and value.
 */
public class ELogLine {
    String ctxName; //name or tag
    String value; //value of the iterm

    /**
     * Gets the context name or tag.
     * @return The context name.
     */
    public String getContextName() {
        return ctxName;
    }
    /**
     * Gets the value.
     * @return The value.
     */    
    public String getValue() {
        return value;
    }

    public String toString() {
        return ctxName + ": " + value;
    }
}
