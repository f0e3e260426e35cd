package com.galtetix.ts.primitive.formatter;

/**
 * abstract class for formatting column sets as strings ready to send to DB engine
 *
 */
public abstract class Formatter <T>
{           
    public static final String COMMA = ",";
    
    /**
     * @param t object for formatting
     * @return generated part of a statement
     */
    public String format(T t)
    {            
        // Each call gets a new buffer. Subclasses implement only the appending form, which also
        // lets callers write several parts into one builder.
        StringBuilder b = new StringBuilder();
        format(t, b);            
        return b.toString();
    }

    public abstract void format(T t, StringBuilder b);
}
