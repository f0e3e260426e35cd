package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.ts.util.trace.Trace;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Class MonitorSetting
 * Contain all public static final strings
 *
 */

public class MonitorSetting 
{

    // use OS detection to choose the preferences node storage location
    private static final boolean isWindows = detectWindows();
    /**
     * Ports and paths are kept in child nodes "PORT" and "PATH", each keyed by instance name.
     */
    private static final String PREFERENCE_PORT = "PORT";
    private static final String PREFERENCE_PATH = "PATH";
    /**
     * Returned by getPort and getPath when the instance has no entry.
     */
    public static final String DEFAULT_PORT = "-1";
    public static final String DEFAULT_PATH = " ";
    public static final String DB_PASSWORD = "<DB_PASSWORD>";
    public static final String DB_USER = "STATISTICS";

    private static boolean detectWindows()
    {
        String osName = System.getProperty("os.name").toLowerCase();
        // Lower-casing makes the match case-insensitive, so os.name values such as "Windows 10"
        // match.
        return osName.contains("windows");
    }

    // Statistics Database
    public static final String STATS_DB_NAME = "STATISTICS";

    // Events Database
    public static final String EVENTS_DB_NAME = "EVENTS";

    // stat names
    public static final String[][] STATS_NAME = { {"Total Messages", "0"},
	                                          {"Messages/sec", "0"},
 	                                          {"Total Operations", "0"}, 
	                                          {"Avg. Operations/Msg", "0"},
	                                          {"Total Inserts", "0"},
	                                          {"Total Updates", "0"},
	                                          {"Total Deletes", "0"}
	                                        };  
    
    /** Pointbase database server */
    public static final String DB_SERVER_URL = "jdbc:pointbase:server://localhost:PORT/" + "INSTANCE_NAME";
    
    
    /** Pointbase database driver */
    public static final String DB_DRIVER = "com.pointbase.jdbc.jdbcUniversalDriver";
        
   
    public static void setPort(String instanceName, String port)
    {
        Preferences prefs = getPreferences();
        Preferences portNode = prefs.node(PREFERENCE_PORT);
        portNode.put(instanceName, port);
        // Flushing after each change persists it at once. A flush failure is only traced, and the
        // value stays in memory.
        flushPreferences(portNode);
    }

    public static void setPath(String instanceName, String path)
    {
        Preferences prefs = getPreferences();
        Preferences pathNode = prefs.node(PREFERENCE_PATH);
        pathNode.put(instanceName, path);
        flushPreferences(pathNode);
    }

    public static void removePort(String instanceName)
    {
        Preferences prefs = getPreferences();
        Preferences portNode = prefs.node(PREFERENCE_PORT);
        portNode.remove(instanceName);
        flushPreferences(portNode);
    }

    public static void removePath(String instanceName)
    {
        Preferences prefs = getPreferences();
        Preferences pathNode = prefs.node(PREFERENCE_PATH);
        pathNode.remove(instanceName);
        flushPreferences(pathNode);
    }

    public static String getPort(String instanceName)
    {
        Preferences prefs = getPreferences();
        Preferences portNode = prefs.node(PREFERENCE_PORT);
        // Preferences.get returns the default when the key is absent.
        return portNode.get(instanceName, DEFAULT_PORT);
    }
                
    public static String getPath(String instanceName)
    {
        Preferences prefs = getPreferences();
        Preferences pathNode = prefs.node(PREFERENCE_PATH);
        return pathNode.get(instanceName, DEFAULT_PATH);
    }

    private static void flushPreferences(Preferences node)
    {
        try
        {
            node.flush();
        }
        catch(BackingStoreException e)
        {
            // assume backing store not available (permissions, etc.), trace   
            Trace.trace(e);
        }    
    }


    /**
     * @return boolean true if platform is Windows else false
     */
    private static boolean isWindows()
    {
        return isWindows;
    }
    
      /**
     * Accesses the monitor preferences.
     * On Windows the system preferences node of this package is used,
     * otherwise the user preferences node.
     *
     * @return Preferences a preferences node containing the monitor settings
     */
    private static Preferences getPreferences()
    {
        Preferences prefs;
        // On Windows the machine-wide system node is used, elsewhere the per-user node, so on
        // other platforms each user sees their own ports and paths.
        if(isWindows())
        {
            prefs = Preferences.systemNodeForPackage(MonitorSetting.class);
        }
        else
        {
            prefs = Preferences.userNodeForPackage(MonitorSetting.class);
        }
        
        // sync picks up changes made by other processes before a value is read or written.
        try
        {
            // bring prefs up to date
            prefs.sync();
        }
        catch(BackingStoreException e)
        {
            // assume backing store not available (permissions, etc.), trace   
            Trace.trace(e);
        }
        return prefs;
    }
    
    /**
     * Get all ports list from preferences.
     * @return String[]
     */
    public static String[] listPort() throws Exception
    {
    	Preferences prefs = getPreferences();
        Preferences portNode = prefs.node(PREFERENCE_PORT);
        // The keys are instance names, not port values.
        return portNode.keys();
    }
    /**
     * Get all paths list from preferences.
     * @return String[]
     */
    public static String[] listPath() throws Exception
    {
    	Preferences prefs = getPreferences();
        Preferences pathNode = prefs.node(PREFERENCE_PATH);
        return pathNode.keys();
    }
    

}
