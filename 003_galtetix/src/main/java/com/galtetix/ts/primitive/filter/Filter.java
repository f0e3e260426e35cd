package com.galtetix.ts.primitive.filter;

/**
 * a filter on passed objects. The accept() method determines if the processed object will 'pass' or not.
 * 
 * @param <T> type of the filtered objects
 */
public abstract class Filter <T>
{
    /**
     * @return true if the actual object complies
     */
    public abstract boolean accept(T object);
}
