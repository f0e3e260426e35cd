package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.trace.Trace;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.prefs.Preferences;

/**
 * Single shared logger that writes formatted module events into the events table; getInstance
 * creates it lazily.
 */
public class EventLog{
    
    private PreparedStatement preparedStmt; 
    Preferences prefs;
    private String instanceName = null;
    private long totalMsg; 
    // singleton class
    private static EventLog eventLogSingleton;
    
    // server for events
    public static StatsEventsServer Server = new StatsEventsServer();
    
    public void init(){
        try {
			// Starts the embedded database only when no server answers on the port stored for this
			// instance.
			if (!StatsEventsServer.isServerRunning(instanceName)) {
				Server.setInstanceName(instanceName);
				Server.startDatabase();
			}
			
            preparedStmt = Server.createPrepareStatement(
                    "insert into events values(?,?,?)");
        } catch (SQLException e) {   
            // SQL failures here are traced and swallowed, so preparedStmt can still be null
            // afterwards.
            Trace.traceAlways(e);  
        }           
    } 
    
    
    public static synchronized EventLog getInstance() {
        if (eventLogSingleton == null) {
            eventLogSingleton = new EventLog();                    
        }
        return eventLogSingleton;        
    }
    
    public synchronized void incrTotalMsg(){
        totalMsg += 1;
    }

  /**
   * The logEvent method formats a message with the supplied free form parameters.
   * It then stores the message in the events table to be viewed by
   * the Event Logs monitor.
   * @param event
   */  
    public synchronized void logEvent(EventType event){
        String[] param = null;
        logEvent(event, param);
    }
    
    public synchronized void logEvent(EventType event, String param){
        // A null param becomes a one-element array holding null, not a null array.
        String[] params = new String[1];
        params[0] = param;
        logEvent(event, params);
    }
    
    public synchronized void logEvent(EventType event, Object[] param) {
        int severity = event.getSeverity();
        String description = EventLogger.getEventMessage(
            Locale.ENGLISH, event.getId(), param);
        // Until setInstanceName has run with a non-empty name, events are printed to stderr only
        // and nothing is written to the events table.
        if (instanceName == null ||
            instanceName.length() == 0) {
            // somehow this has gotten used before the event monitor
            // has been initialized!? just print it to stderr
            System.err.println( description);
            return;
        }
        // get the date for current time
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        // This pattern always yields 19 characters, which fits the char(26) Logtime column of the
        // events table.
        String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(DATE_FORMAT);
        String currentTimeStamp = sdf.format(cal.getTime());
        try {
            if (preparedStmt == null) {
                preparedStmt = Server.createPrepareStatement(
                        "insert into events values(?,?,?)");
            }
        } catch (SQLException e) {
            Trace.traceAlways(e);            
            return;
        }        
        try {
            preparedStmt.setInt(1, event.getId());
            // Severity and text share one column; severity 2 with text "Started" is stored as "2:
            // Started".
            preparedStmt.setString(2, String.valueOf(severity)+": " + description);
            preparedStmt.setString(3, currentTimeStamp);
            preparedStmt.executeUpdate();
        } catch (SQLException e) { 
            Trace.traceAlways(e);            
        }
    }
    
    /**
     * Utility method to format messages. The message description will contain
     * the place holder tokens (e.g. {0}).
     * @param description
     * @param params
     * @return
     */
    public String formatMessage(String description, Object[] params) {
        return MessageFormat.format(description, params);
    }
    
    /** 
     * Set name of monitoring instance for this class 
     * @param instanceName 
     */ 
    public void setInstanceName(String instanceName) { 
        this.instanceName = instanceName; 
    } 

    /**
     * Rejects a null or empty name, and a name whose server already answers, so startup fails
     * instead of starting a second server for the same instance.
     */
    public static void initialize(String p_instanceName) throws DBXMLException { 
        if (p_instanceName == null || // should always specify instance name 
        p_instanceName.length() == 0) {
            throw new DBXMLException(new LocalizableString(
                ResourceKey.EventLog_NoInstanceName)); 
        } 
        // The driver must be registered before isServerRunning opens its JDBC connection.
        StatsEventsServer.loadDriver(); 
        boolean isServerRunning = StatsEventsServer.isServerRunning(
            p_instanceName); 
        if (isServerRunning) {
            throw new DBXMLException(new LocalizableString(
                ResourceKey.EventLog_InstanceAlreadyRunning,
                new String[]{p_instanceName})); 
        } 

        EventLog el = EventLog.getInstance();
        el.setInstanceName(p_instanceName); 
        el.init(); 
    } 
}
