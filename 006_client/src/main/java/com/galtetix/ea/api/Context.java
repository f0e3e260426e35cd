/*
 * Interface for the typed name-value stores exchanged with the access server; DefaultContext
 * implements it and supplies the wire form. Callers pick a getter by how sure they are of a value:
 * the throwing form for required values, the defaulting form for optional ones. Typed getters
 * match by type as well as name, so in DefaultContext a value set as a string is not found by
 * getInt.
 */
package com.galtetix.ea.api;

import java.util.Map;

/**
 * A set of named values, the body of every query and result. A name may carry several values
 * of one type (a list); a set replaces them, an add appends one. The single getters return the
 * first value, the plural getters all of them. A getter without a default throws
 * DataNotFoundException when the name has no value of that type; one with a default returns the
 * default instead.
 */
public interface Context {

    /**
     * True for a value of any type under the name, so true here does not promise that a given
     * typed getter will find it.
     */
    boolean hasData(String name);

    /**
     * Removes every value of the name.
     */
    void remove(String name);

    /**
     * @return each name with its first value, in the order the names first appear.
     */
    Map<String, Object> getSingleStore();

    String getString(String name) throws DataNotFoundException;
    String getString(String name, String defaultValue);
    String[] getStrings(String name) throws DataNotFoundException;
    String[] getStrings(String name, String[] defaultValue);
    /**
     * In DefaultContext a set drops the values of every type under the name, not only strings,
     * before storing the new one.
     */
    void setString(String name, String value);
    void addString(String name, String value);

    int getInt(String name) throws DataNotFoundException;
    int getInt(String name, int defaultValue);
    int[] getInts(String name) throws DataNotFoundException;
    int[] getInts(String name, int[] defaultValue);
    void setInt(String name, int value);
    void addInt(String name, int value);

    byte getByte(String name) throws DataNotFoundException;
    byte getByte(String name, byte defaultValue);
    /**
     * Collects every single byte value of the name, unlike getByteArray, which returns one stored
     * array.
     */
    byte[] getBytes(String name, byte[] defaultValue);
    void setByte(String name, byte value);
    void addByte(String name, byte value);

    long getLong(String name) throws DataNotFoundException;
    long getLong(String name, long defaultValue);
    void setLong(String name, long value);
    void addLong(String name, long value);

    char getChar(String name, char defaultValue);

    byte[] getByteArray(String name, byte[] defaultValue);

    Context getContext(String name, Context defaultValue);
    Context[] getContexts(String name) throws DataNotFoundException;
    Context[] getContexts(String name, Context[] defaultValue);
    void setContext(String name, Context value);
    void addContext(String name, Context value);
}
