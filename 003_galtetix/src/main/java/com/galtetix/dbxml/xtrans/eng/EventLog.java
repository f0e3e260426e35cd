package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcResourceBundle;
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
 * Process-wide singleton from getInstance. With an instance name set it writes rows to the
 * embedded events table; without one it writes to System.err.
 */
public class EventLog {
  private PreparedStatement preparedStmt;
  Preferences prefs;
  private long totalMsg;
  // This variable tells us the instance name.
  // If the instance name is not set, event log does not write into the embedded database, but to
  // System.err instead
  private String instanceName = null;
  // Singleton definition
  private static EventLog eventLogSingleton = null;
  public static StatsEventsServer Server = new StatsEventsServer();

  public EventLog() {
  }

  // Do some initializations
  public void init() {
    try {
      // Starts the database only if it is not already running for this instance. On SQLException
      // preparedStmt stays null and logEvent retries the prepare.
      if (!StatsEventsServer.isServerRunning(instanceName)) {
        Server.setInstanceName(instanceName);
        Server.startDatabase();
      }

      // Three columns: event id, "severity: text" and a timestamp string.
      preparedStmt = Server.createPrepareStatement("insert into events values(?,?,?)");

    }
    catch (SQLException e) {
      Trace.traceAlways(e);
    }
  }

  /**
   * Return the instance of the EventLog object
   * @return an instance of the EventLog object.
   */
  public static synchronized EventLog getInstance() {
    if (eventLogSingleton == null) {
      eventLogSingleton = new EventLog();
    }
    return eventLogSingleton;
  }

  public synchronized void incrTotalMsg() {
    // Increase the total number of messages count
    totalMsg++;
  }

  /**
   * Log the event with the severity and message text. The message text
   * is looked up in the resource bundle and parameter passed to the string.
   * @param event The event type
   */
  public synchronized void logEvent(EventType event) {
    String[] empty = null;
    logEvent(event, empty);
  }

  public synchronized void logEvent(EventType event, String param) {
    String[] args = {param};
    logEvent(event, args);
  }

  public synchronized void logEvent(EventType event, Object[] param) {

    int severity = event.getSeverity();
    String description;

    // Messages always come from the English bundle, whatever the default locale.
    CdcResourceBundle bundle = CdcResourceBundle.getBundle(Locale.ENGLISH);
    description = EventLogger.getEventMessage(bundle, event.getId(), param);

    //if instance not set, then log message to System.err
    if (instanceName == null || instanceName.length() == 0) {
      System.err.println(description);
      return;
    }

    // Local time zone with second precision, stored as text. Example: "2000-01-31 13:05:09".
    Calendar cal = Calendar.getInstance(TimeZone.getDefault());
    final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    String currentTimeStamp = sdf.format(cal.getTime());

    try {
      if (preparedStmt == null) {
        preparedStmt = Server.createPrepareStatement("insert into events values(?,?,?)");
      }
    }
    catch (SQLException e) {
      Trace.traceAlways(e);
      return;
    }

    // SQL failures are traced, not thrown, so logging does not interrupt the caller.
    try {
      preparedStmt.setInt(1, event.getId());
      preparedStmt.setString(2, String.valueOf(severity) + ": " + description);
      preparedStmt.setString(3, currentTimeStamp);

      preparedStmt.executeUpdate();

    }
    catch (SQLException e) {
      Trace.traceAlways(e);
    }
  }

  /**
   * Create a formatted message from the input parameters. The input message must
   * be text with parameter substition places in the text mark by placement in braces
   * e.g. Test message with {5} and {1}.
   * @param description message template as defined above
   * @param param parameter array
   * @return formatted message
   */
  public String formatMessage(String description, Object[] param) {
    // Single quotes in description are MessageFormat quoting and do not appear in the output.
    return MessageFormat.format(description, param);
  }

  public void setInstanceName(String instanceName) {
    this.instanceName = instanceName;
  }

  /*
  * Validates if the new instance is running and loads the
  * the driver string.
  */
  public static void initialize(String instanceName) throws DBXMLException {
    // Requires a non-empty name and refuses one whose server is already running. Otherwise it
    // configures the shared singleton.
    if (instanceName != null && instanceName.length() != 0) {
      StatsEventsServer.loadDriver();
      boolean isServerRunning = StatsEventsServer.isServerRunning(instanceName);
      if (isServerRunning) {
        throw new DBXMLException(
            new LocalizableString(ResourceKey.EventLog_InstanceAlreadyRunning, new String[]{instanceName})
        );
      }
      else {
        EventLog el = EventLog.getInstance();
        el.setInstanceName(instanceName);
        el.init();
      }
    }
    else {
      throw new DBXMLException(new LocalizableString(ResourceKey.EventLog_NoInstanceName));
    }
  }
}//end class
