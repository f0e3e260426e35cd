/*
 * Keeps a process-wide table that maps each exception object to a record of context-name and value
 * lines. Code that catches an exception can attach details, and a later handler can read them
 * back. Every log overload converts its value to a string and passes it to log(Exception, String,
 * String), which finds or creates the ELogRecord for that exception and appends an ELogLine. Both
 * logging and lookup then call garbageCollect, which trims old records once more than 50 are held.
 * The table is static, so all callers share it.
 */
package com.galtetix.dbxml.core;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class stores recent exceptions and attached custom error messages.
 * It also provides a mechanism to retrieve the recent exceptions.
 * This is useful in handling exceptions.
 * Instead of just trying to capture a full exception stack trace of an exception,
 * it is often desirable in some to provie additional context information.
 * However, it is difficult to have a common exception interface to do this.
 * Therefore, this class provides a simple mechanism to associate context info
for a specific exception.
 */
public class ELog {
    /**
     * A <code>Hashtable</code> of all the recent logged exceptions.
     */
    protected static Hashtable exceptions = new Hashtable();


    /**
     * Logs a string value with respect to an exception with a context tag.
     * A context tag is some label to provide context information.
     * @param e The exception object.
     * @param ctxName The context name or tag.
     * @param value The value of the context. This will be recorded as a string.
     */
    public static void log(Exception e, String ctxName, String value) {
        // This check runs before the guard below, so a null value is still recorded as the text
        // "[null]" rather than dropped.
        if (value == null) //.. store a null value object.
            value = "[null]";
                
        // Nothing is recorded without an exception and a non-empty context name; the call returns
        // silently.
        if (e == null || ctxName == null)
            return;
        if (ctxName.length() == 0)
            return;
        // Records are found by this key string, so the same exception object reaches the same
        // record for as long as the record stays in the table.
        String key = getKey(e); //key as in key-value pair
        ELogRecord record = (ELogRecord) exceptions.get(key);
        if (record == null)
        {
            record = new ELogRecord(); //create a new record
            exceptions.put(key, record); //store it using its key
        }
        ELogLine line = new ELogLine();
        line.ctxName = ctxName;
        line.value = value;
        // Lines keep insertion order, and a repeated context name is appended as another line
        // rather than replacing the earlier one.
        record.lines.add(line);

        // Trimming runs after the append, so with more than 50 records held, the record just
        // written to is itself removed if it was created 5000 ms or more ago.
        garbageCollect();
    }

    /**
     * Logs a value with respect to an exception with a context tag.
     * @param e The exception object.
     * @param ctxName The context name or tag.
     * @param val The value of the context. This will be converted to a <code>String</code>.
     */
    public static void log(Exception e, String ctxName, int val) {
        log(e, ctxName, Integer.toString(val));
    }

    /**
     * Logs a value with respect to an exception with a context tag.
     * @param e The exception object.
     * @param ctxName The context name or tag.
     * @param val The value of the context. This will be converted to "True" or "False".
     */
    public static void log(Exception e, String ctxName, boolean val) {
        log(e, ctxName, val? "True" : "False");
    }

    /**
     * Logs a value with respect to an exception with a context tag.
     * @param e The exception object.
     * @param ctxName The context name or tag.
     * @param val The value of the context. This will be converted to a <code>String</code>.
     */
    public static void log(Exception e, String ctxName, float val) {
        log(e, ctxName, Float.toString(val));
    }

    /**
     * Logs a value with respect to an exception with a context tag.
     * @param e The exception object.
     * @param ctxName The context name or tag.
     * @param val The value of the context. This will be converted to a <code>String</code>.
     */
    public static void log(Exception e, String ctxName, double val) {
        log(e, ctxName, Double.toString(val));
    }

    /**
     * Logs a value with respect to an exception with a context tag.
     * @param e The exception object.
     * @param ctxName The context name or tag.
     * @param o The value of the context. This will be converted to a <code>String</code>.
     */
    public static void log(Exception e, String ctxName, Object o) {
        // A null object is passed on as null and becomes "[null]" in the string overload.
        log(e, ctxName, o == null ? null : o.toString());
    }


    /**
     * Gets an <code>ELogRecord</code> containing all the logged values for a specific exception.
     * @param e The exception in question.
     * @return The <code>ELogRecord</code> containing all the recorded values logged for the exception.
     * Old records may be removed to save memory.
     */ 
    public static ELogRecord getLog(Exception e) {
        if (e == null)
            return null;
        String key = getKey(e);
        ELogRecord record = (ELogRecord) exceptions.get(key);
        // Trimming runs after the lookup, so the record is still returned even if this call
        // removed it from the table.
        garbageCollect();
        return record;
    }

    /**
     * Gets all the logged values for a specific exception in the form of a <code>String</code>.
     * @param e The exception in question.
     * @return The logged values, or an empty string if none are recorded.
     */
    public static String getLogString(Exception e) {
        ELogRecord rec = getLog(e);
        return rec != null ? rec.toString() : "";
    }

    /**
     * Converts an object to a hashkey.
     * @param obj The object to build the key for.
     * @return The key.
     */
    private static String getKey(Object obj) {
        // Combines the class name with the hexadecimal hash code, for example
        // "java.io.IOException@1b6d3586".
        return obj.getClass().getName() + "@" + Integer.toHexString(obj.hashCode());
    }

    /**
     * Removes unused/obseleted objects to clean up memory.
     */
    private static void garbageCollect() {
        // Nothing is trimmed until more than 50 records exist. Then every record whose creation
        // timestamp is 5000 ms or more in the past is removed, however recently lines were added
        // to it.
        if (exceptions.size() > 50) {
            long curTime = System.currentTimeMillis();
            Collection coll = exceptions.values();
            Iterator i = coll.iterator();
            long tenSeconds = 1000 * 5;

            while (i.hasNext()) {
                ELogRecord rec = (ELogRecord) i.next();
                if (curTime - rec.timestamp >= tenSeconds)
                    i.remove();
                else
                    continue;
            }
        }
    }

}
