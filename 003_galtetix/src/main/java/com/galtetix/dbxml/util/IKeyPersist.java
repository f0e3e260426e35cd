package com.galtetix.dbxml.util;

/**
 * Implementations save and restore a key's state through Properties2, and either call may throw on
 * any error.
 */
public interface IKeyPersist {

    /**
     * Read properties of the key from the properties
     * @param properties from where key properties should be read
     * @return true if reading was successful
     * @exception Exception on all error conditions
     */
    public boolean readFromProperties(Properties2 properties) throws Exception;

    /**
     * Write key properties to the given properties
     * @param properties to which key properties should be set
     * @exception Exception on all error conditions
     */
   public void writeToProperties(Properties2 properties) throws Exception;

}
