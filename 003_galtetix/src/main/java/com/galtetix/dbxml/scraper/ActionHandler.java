/*
 * Applies one action to each message. processMsg first filters by the action's condition, then
 * opens the dbconn's JDBC connection if none is held. It then runs the XML to database
 * transformation with the action's map. The dbconn definition is looked up once, when the handler
 * is built.
 */
package com.galtetix.dbxml.scraper;

import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.XTransXML2Any;
import com.galtetix.ts.util.trace.Trace;

import java.io.StringReader;
import java.sql.Connection;
import java.util.ArrayList;

/**
 * <p>Title: ActionHandler</p>
 * <p>Description: transforms each message with the action's map into the database of its
 * dbconn. The connection is opened on the first message and kept; after a failure it is closed,
 * so the next message connects again.</p>
 */
public class ActionHandler {
    private ActionDef def;
    private DbconnDef dbconn;
    private Connection conn = null;

    /**
     * The dbconn named by the action must be defined in the configuration.
     */
    public ActionHandler(ActionDef def) throws Exception {
        this.def = def;
        // Searches the current configuration, so a configuration must have been read before any
        // handler is built.
        dbconn = ConfigurationDef.getDbconn(def.getDbconn());
        if (dbconn == null)
            throw new ScraperException("The database connection \"" + def.getDbconn() + "\" is not defined.");
    }

    /**
     * A message whose conditions do not include the action's condition is left alone. Without
     * conditions from a before action, every action runs.
     */
    public void processMsg(String msg, ArrayList conditions) throws Exception {
        String condition = def.getCondition();
        // Example: with condition "A", conditions ["B"] skip the message, while ["A", "B"] and
        // null process it. An empty condition always processes.
        if (condition.length() > 0 && conditions != null && !conditions.contains(condition))
            return;

        try {
            if (conn == null) {
                String driver = dbconn.getDriver();
                // An empty driver attribute is passed as null rather than as the empty string.
                conn = XApp.getConnection(driver.length() > 0 ? driver : null, dbconn.getUrl(),
                    dbconn.getUserID(), dbconn.getPassword());
            }
            new XTransXML2Any().xml2dbTrans(new StringReader(msg), conn, def.getMap());
        }
        catch (Exception e) {
            // Dropping the connection makes the next message open a new one. A close failure is
            // only traced, so the caller sees the original exception.
            if (conn != null) {
                try { conn.close(); }
                catch (Exception ex) { Trace.traceAlways(ex); }
                conn = null;
            }
            throw e;
        }
    }
}
