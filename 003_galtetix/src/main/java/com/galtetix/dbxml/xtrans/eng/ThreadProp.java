/*
 * Keeps one Properties object per thread in a ThreadLocal and answers lookups from it before the
 * JVM system properties. Every typed getter goes through getProperty(String), so a value set for
 * the thread shadows the system value of the same key.
 */
package com.galtetix.dbxml.xtrans.eng;

import java.util.Properties;

/* 
   ThreadProp provides per-thread properties, falling back to the system
   properties.

   IMPORTANT: Be sure to call ThreadProp.clean() in a thread's finally clause
   when one is done using this class; otherwise a reused thread keeps the
   properties set by its previous work.
*/

public class ThreadProp
{
    /**
     * Holds either null or the calling thread's Properties; each thread sees only its own.
     */
    private static ThreadLocal tl = new ThreadLocal();

    private ThreadProp() { super(); }

    public static String getProperty(String key)
    {
        String val = null;
        Properties props = (Properties)tl.get();
        if (props != null)
            val = props.getProperty(key);
        // system properties are suitable defaults
        if (val == null)
            val = System.getProperty(key);
        return val;
    }

    public static String getProperty(String key, String def)
    {
        String val = getProperty(key);
        return (val == null) ? def : val;
    }

    public static final boolean getBooleanProperty(String key)
    {
        String val = getProperty(key);
        // Any letter case of "true" counts, so "TRUE" gives true, while "yes", "1" or an unset key
        // give false.
        return (val != null && val.equalsIgnoreCase("true"));
    }

    /* Returns null if deflt == null and the property is not set. */
    public static final Integer getIntProperty(String key, Integer deflt)
    {
        String str = getProperty(key);
        if (null == str)
            return deflt;
        try 
        {
            // decode accepts a sign and hex or octal prefixes, so "0x1F" gives 31 and "010" gives
            // 8. Surrounding spaces make it throw, and then the default is returned.
            return Integer.decode(str);
        } 
        catch (NumberFormatException e) 
        {
        }
        return deflt;
    }

    /* Returns deflt if the property is not set or not a number. */
    public static final Integer getIntProperty(String key, int deflt)
    {
        return getIntProperty(key, new Integer(deflt));
    }

    /* Returns null if the property is not set. */
    public static final Integer getIntProperty(String key)
    {
        return getIntProperty(key, null);
    }

    /* Returns the previous property associated with the thread. */
    public static String setThreadLocal(String key, String val)
    {
        Properties props = (Properties)tl.get();
        if (props == null)
        {
            props = new Properties();
            tl.set(props);
        }
        // Properties rejects a null value, so passing a null val throws NullPointerException
        // rather than clearing the key.
        return (String)props.setProperty(key, val);
    }

    /* 
       WARNING: Be sure to call ThreadProp.clean() in a thread's finally
       clause when one is done using this class; otherwise a reused thread
       keeps the properties set by its previous work.
    */
    public static void clean()
    {
        // Dropping the map makes later lookups fall back to system properties, and the next
        // setThreadLocal starts an empty map.
        tl.set(null);// fully clean up ThreadLocal
    }
}
