/*
 * Keeps a bounded, recyclable event log in an embedded JDBC database and serves queries and
 * deletions over it. Writing an event picks a record slot, which is a freed recId, or the recId of
 * the oldest identity once the retention window is full, or the next new recId. It then assigns
 * the next identity, writes the event row, its chain of cause messages and any new stack-trace
 * strings, and updates per-subscription warning and error counts, all committed as one
 * transaction. The in-memory record count, largest identity, string lookup maps and counts cache
 * are loaded by openConnection and changed only after a successful commit, so a rollback leaves
 * them matching the tables. Deletions mark events inactive, drop their identities and messages,
 * and put their recIds on the free list for reuse.
 */
package com.galtetix.ts.eventlog;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.cdcpbdatabase.CdcDatabase;
import com.galtetix.ts.cdcpbdatabase.CdcDatabaseException;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.event.Event;
import com.galtetix.ts.event.EventOrigin;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataConstants;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Subclass of CdcDatabase that supplies the event-log schema and account values, and relies on its
 * superclass for loadDriver, openConnection(String), shutdown and databaseName. Every prepared
 * statement below is bound to the single connection evtConn, and the public methods that use them
 * are synchronized on this instance so that no two calls share a statement at once.
 */
public class EventLogDatabaseBase extends CdcDatabase implements MetadataConstants {

    /**
     * Shared zero-length array. It is stored in place of a null or oversized bookmark, because the
     * bookmark column is declared not null, and in place of parameters for a cause that has none.
     */
    private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /**
     * A reference to a prepared statement
     */
    private PreparedStatement insertEventStatement = null;

    /**
     * A reference to a prepared statement
     */
    private PreparedStatement updateEventStatement = null;

    /**
     * A reference to a prepared statement
     */
    private PreparedStatement insertEventMessages = null;

    /**
     * A reference to a prepared statement.
     * <p>
     */
    private PreparedStatement deleteEventMessages = null;

    /**
     * A reference to a prepared statement.
     * <p>
     */
    private PreparedStatement updateCountsStatement = null;

    /**
     * A reference to a prepared statement.
     * <p>
     */
    private PreparedStatement insertCountsStatement = null;

    /**
     * A reference to a prepared statement
     */
    private PreparedStatement insertStringStatement = null;

    /**
     * A reference to a prepared statement
     */
    private PreparedStatement selectStringsStatement = null;

    /**
     * A database connection for the evtConn.
     */
    protected Connection evtConn = null;

    // the number of records in the database
    private int m_recordCount;

    /**
     * A lookup map from stack trace string to stringsid.
     */
    private final Map<String, Integer> m_string2id_map;

    /**
     * A lookup map from stringsid to stack trace string.
     */
    private final Map<Integer, String> m_id2string_map;

    /**
     * Next free key for ts_strings. openConnection sets it to the largest stored stringsid plus
     * one, so an empty table gives 1, because SQL max over no rows is NULL and getInt reads NULL
     * as 0. getStringsId advances it before its insert commits, so a rolled-back event leaves that
     * id unused.
     */
    protected int nextStringId = -1;

    /**
     * Retention window in events. Once m_recordCount reaches it, getRecId stops creating new
     * recIds and recycles the recId of the oldest active identity; with a window of 1000 and 1000
     * rows, 1000 + 1 > 1000 selects reuse.
     */
    protected int max_events_retain;

    /**
     * A map for SubscriptionCounts objects.
     * <p>
     * Keys are the role's SQL value followed by the subscription name, values
     * are SubscriptionCounts objects containing counts.
     */
    private final Map<String, SubscriptionCounts> subscription2Counts_map = new HashMap<>();

    /**
     * Opens the connection at once, so a constructed instance already has its statements prepared
     * and its caches loaded. Both maps must exist before openConnection fills them from
     * ts_strings, and db_max_cache_size is set first because the default database URL embeds it.
     */
    EventLogDatabaseBase(int db_max_cache_size, int windowSize) {
        super("Event Log");
        this.db_max_cache_size = db_max_cache_size;

        max_events_retain = windowSize;

        m_string2id_map = new HashMap<>();
        m_id2string_map = new HashMap<>();

        // initialize pointbase
        loadDriver();
        openConnection();
    }

    /**
     * Shuts down the connection and drops every statement reference bound to it. Each public
     * method reopens lazily through openConnection when evtConn is null, which prepares fresh
     * statements; the string maps and counts cache are kept, and reopening puts the stored entries
     * into them again.
     */
    public synchronized void close() {
        if (evtConn != null) {
            shutdown(evtConn);
            insertEventStatement = null;
            updateEventStatement = null;
            insertEventMessages = null;
            deleteEventMessages = null;
            updateCountsStatement = null;
            insertCountsStatement = null;
            insertStringStatement = null;
            selectStringsStatement = null;
            evtConn = null;
        }
    }

    /**
     * Writes one event and its cause chain in a single transaction, then updates memory. An
     * SQLException is rolled back and rethrown as CdcDatabaseException; any other throwable,
     * including the AssertionError raised on an unexpected row count, leaves rollbackRequired true
     * so the finally block rolls back. Because caches change only after commit, a failure never
     * advances m_maxIdentity or m_recordCount, and it never alters the string maps or the counts
     * cache. currentTimeMillis becomes the stored event time.
     */
    public synchronized void logEvent(EventType eventType, Object[] eventMsgParms, LocalizableString eventCause,
            EventAgentType evtAgtType, String subscription, String originator, Throwable exception,
            byte[] bookmark, long currentTimeMillis) {

        // Cleared after commit, or in the SQLException handler, which performs its own rollback;
        // in every other exit the finally block rolls back.
        boolean rollbackRequired = true;
        // lazy open
        if (evtConn == null) {
            // Lazy reopen after close, so logging keeps working without the caller reopening.
            openConnection();
        }

        // ENCODER is static and read directly on the following statements, so it must be created
        // before the parameters are encoded.
        getEncoder(); // make sure ENCODER is created

        // Prevent illegal values
        subscription = validateSubscription(subscription);
        // Encoding and the input checks run before the try block, so a failure here throws without
        // any database work to roll back.
        byte[] encodedParms = ENCODER.encode(eventMsgParms);
        originator = validateOriginator(originator);
        bookmark = validateBookmark(bookmark);

        // Strings inserted into ts_strings during this call, keyed by text. They stay apart from
        // the shared maps until commit, so a rollback cannot leave ids in the maps that have no
        // stored row.
        Map<String, Integer> allocatedStrings = new HashMap<>();

        try {
            // find identity and next record id.
            long oldest = getOldestIdentity();

            // determine the appropriate record id of the event to use
            RecordInfo recInfo = getRecId(oldest);
            // The slot is chosen before the identity because getNextIdentity writes the
            // active-list row for that recId. For reused slots it also removes the free-list entry
            // or the old cause messages.
            long identity = getNextIdentity(oldest, recInfo);

            // The stack trace text is stored once in ts_strings and referenced by id; the id is -1
            // when there is no exception.
            int traceid = getStringsId(exception, allocatedStrings);
            String exceptionMessage = "";

            String sqlState = "";
            int sqlcode = 0;

            // Identity exhaustion rewrites the event in place. The row is stored as
            // EVENT_ID_EXHAUSTION under the combined agent type, with no exception, cause or
            // bookmark, and the explanatory text is traced unconditionally.
            if (identity == Long.MAX_VALUE) {
                exceptionMessage = "Event Log internal limits have been reached. "
                        + "Stop the instance, backup and delete the events folder, and restart. "
                        + "No further events can be processed.";
                Trace.traceAlways(exceptionMessage);
                // replace the requested event with an EVENT_ID_EXHAUSTION,
                // and clear all other parameters that may no longer make sense.
                eventType = EventType.EVENT_ID_EXHAUSTION;
                exception = null;
                eventMsgParms = new Object[] { TransformationServerProduct.getProductName() };
                eventCause = null;
                evtAgtType = EventAgentType.COMBINED;
                bookmark = null;
            }

            // Only an SQLException carries an SQL state and vendor code. For any other exception,
            // and for none, sqlState stays empty and sqlcode stays 0.
            if (exception != null) {
                if (exception instanceof SQLException) {
                    SQLException sqlException = (SQLException) exception;
                    sqlState = validateSqlState(sqlException.getSQLState());
                    sqlcode = sqlException.getErrorCode();
                }
            }
            // Null when there is no exception or it has no message, so tracemsg is then stored as
            // NULL; a longer message is cut to the tracemsg column size.
            exceptionMessage = validateExceptionMessage(exception);

            // insert or update the event
            if (recInfo.recType != RecordInfoType.NEW) {
                // reuse record, update fields appropriately
                updateEventStatement.setBoolean(1, true);
                // Reused slot: the existing ts_events row with this recId is overwritten and
                // reactivated. Parameter 14 is the recId of the WHERE clause, after the 13 SET
                // values.
                updateEventStatement.setLong(2, identity);
                // Only the first character of the agent type's SQL value is stored, matching the
                // single-character agttype column.
                updateEventStatement.setString(3, evtAgtType.getSqlValue().substring(0, 1)); // AgentType
                updateEventStatement.setString(4, subscription); // subscription
                updateEventStatement.setTimestamp(5, new Timestamp(currentTimeMillis));
                updateEventStatement.setInt(6, eventType.getId()); // eventid
                updateEventStatement.setBytes(7, encodedParms); // eventmsgparms
                updateEventStatement.setString(8, originator); // originator
                updateEventStatement.setBytes(9, bookmark);
                updateEventStatement.setString(10, sqlState);
                updateEventStatement.setInt(11, sqlcode); // sqlcode
                updateEventStatement.setString(12, exceptionMessage);
                updateEventStatement.setInt(13, traceid); // traceid
                updateEventStatement.setInt(14, recInfo.recId); // recId

                int rowsAffected = updateEventStatement.executeUpdate();

                // Exactly one row must exist for a reused recId. Any other count means ts_events
                // and the active or free lists disagree, so the AssertionError aborts the call and
                // the finally block rolls back.
                if (rowsAffected != 1) {
                    // we cannot proceed and are in an unknown state
                    throw new AssertionError(Integer.toString(rowsAffected) + " rows affected.");
                }
            } else {
                // new record, insert
                insertEventStatement.setInt(1, recInfo.recId); // recId
                // New slot: the row is inserted with recId as parameter 1, following the column
                // order of SQLP_INSERT_EVENT.
                insertEventStatement.setBoolean(2, true);
                insertEventStatement.setLong(3, identity);
                insertEventStatement.setString(4, evtAgtType.getSqlValue().substring(0, 1)); // AgentType
                insertEventStatement.setString(5, subscription); // subscription
                insertEventStatement.setTimestamp(6, new Timestamp(currentTimeMillis)); // eventtime
                insertEventStatement.setInt(7, eventType.getId()); // eventid
                insertEventStatement.setBytes(8, encodedParms); // eventmsgparms
                insertEventStatement.setString(9, originator); // originator
                insertEventStatement.setBytes(10, bookmark);
                insertEventStatement.setString(11, sqlState);
                insertEventStatement.setInt(12, sqlcode); // sqlcode
                insertEventStatement.setString(13, exceptionMessage);
                insertEventStatement.setInt(14, traceid); // traceid

                insertEventStatement.executeUpdate();
            }

            // The cause chain is written after the event row under the same recId. Its msgIds
            // restart at 1, which is why getNextIdentity first deletes old messages of a reused
            // slot.
            LocalizableString ls = eventCause;

            // this writes out the localizable cause
            storeLocalizableCause(recInfo.recId, ls, allocatedStrings);

            SubscriptionCounts counts = null;
            // Counts are kept only when the agent type maps to a subscription role, and only for
            // non-empty subscription names inside updateSubscriptionCounts. Otherwise counts stays
            // null and no monitor message is sent.
            SubscriptionRole role = SubscriptionRole.forEventAgentType(evtAgtType);
            if (role != null) {
                counts = updateSubscriptionCounts(eventType, role, subscription);
            }

            // Commit point; everything after it only updates memory and sends notifications.
            evtConn.commit();
            rollbackRequired = false;

            // after commit

            m_maxIdentity++;
            // Only a brand-new recId grows the table; reused slots leave m_recordCount alone, so
            // it keeps equalling the number of ts_events rows, active or not.
            if (recInfo.recType == RecordInfoType.NEW) {
                m_recordCount++;
            }
            // Publish the newly allocated strings to both lookup maps
            for (String s : allocatedStrings.keySet()) {
                Integer id = allocatedStrings.get(s);
                m_string2id_map.put(s, id);
                m_id2string_map.put(id, s);
            }
            if (counts != null) {
                int eventCount = -1;
                // Severity codes here are 2 for error, 4 for information and 16 for warning.
                // Errors and warnings raise both the recent count, which is persisted in
                // ts_counts, and the count since start. eventCount keeps the new recent value for
                // the threshold check, so an error that brings recentErrors to 5 yields eventCount
                // 5.
                switch (eventType.getSeverity()) {
                case 2: // error
                    counts.recentErrors++;
                    counts.errorCountSinceStart++;
                    eventCount = counts.recentErrors;
                    break;
                case 4: // information
                    counts.infoCountSinceStart++;
                    break;
                case 16: // warning
                    counts.recentWarnings++;
                    counts.warningCountSinceStart++;
                    eventCount = counts.recentWarnings;
                    break;
                }
                // Adds the object that was built for a first-seen subscription to the cache; for a
                // cached subscription it puts back the same object.
                subscription2Counts_map.put(counts.key, counts);
                // The event was successfully logged.
                // At important counts, update subscription's status.
                switch (eventCount) {
                case -1: // neither an error nor a warning
                    break;
                // The monitor is notified when the recent count reaches 1 to 5, 10, 100, 1000 or
                // 10000, and then at each multiple of 100000. A count of 200000 fires, while
                // 150000 does not, so steady streams of errors produce few messages.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 10:
                case 100:
                case 1000:
                case 10000:
                    fireAsyncMonitorMessage(role, subscription, counts);
                    break;
                default:
                    if ((eventCount % 100000) == 0) {
                        fireAsyncMonitorMessage(role, subscription, counts);
                    }
                    break;
                }
            }
        } catch (SQLException e) {
            // Set before handleThrowable(e) because that call already rolls back, and the finally
            // block must not roll back a second time.
            rollbackRequired = false;
            handleThrowable(e);
            throw new CdcDatabaseException(e, databaseName);
        } finally {
            if (rollbackRequired) {
                handleThrowable();
            }
        }
    }

    /**
     * Creates the shared static encoder on first use. It is built with LEN_PARAMS, the size of the
     * varbinary parameter columns, and with the localized Parameter_Truncated text.
     */
    private synchronized ParameterEncoder getEncoder() {
        if (ENCODER == null) {
            ENCODER = new ParameterEncoder(LEN_PARAMS,
                    TSUtils.getLocalizedString(ResourceKey.Parameter_Truncated));
        }
        return ENCODER;
    }

    /**
     * Cuts at LEN_EXCEPTION_MSG characters, so a 620-character message keeps its first 500.
     */
    private String validateExceptionMessage(Throwable exception) {
        String exceptionMessage = null;
        if (exception != null && exception.getMessage() != null) {
            exceptionMessage = exception.getMessage();
            if (exceptionMessage.length() > LEN_EXCEPTION_MSG) {
                exceptionMessage = exceptionMessage.substring(0, LEN_EXCEPTION_MSG);
            }
        }
        return exceptionMessage;
    }

    /**
     * A null state passes through unchanged; a state longer than the 12-character sqlerror column
     * is cut to 12 characters.
     */
    private String validateSqlState(String state) {
        if (state != null && state.length() > LEN_SQL_STATE) {
            state = state.substring(0, LEN_SQL_STATE);
        }
        return state;
    }

    /**
     * The originator column is char(128) not null, so null becomes empty and longer values are
     * cut. The char type pads with blanks, which is why readers trim it.
     */
    private String validateOriginator(String originator) {
        if (originator == null) {
            originator = "";
        } else if (originator.length() > LEN_ORIGINATOR) {
            originator = originator.substring(0, LEN_ORIGINATOR);
        }
        return originator;
    }

    /**
     * Unlike the originator, an overlong subscription is not cut but replaced by the empty name.
     * The event is then stored as one without a subscription, and no counts are kept for it.
     */
    private String validateSubscription(String subscription) {
        if (subscription == null) {
            subscription = "";
        } else if (subscription.length() > LEN_SUBSCRIPTION) {
            // this should never (!) happen
            Trace.traceAlways("Internal error; subscription name provided is too long: " + subscription);
            subscription = "";
        }
        return subscription;
    }

    /**
     * Null becomes the empty array because the bookmark column is not null; a bookmark of exactly
     * 254 bytes is still kept.
     */
    private byte[] validateBookmark(byte[] bookmark) {
        if (bookmark == null) {
            bookmark = EMPTY_BYTE_ARRAY;
        } else if (bookmark.length > LEN_BOOKMARK) {
            // The bookmark is opaque to us.
            // Rather than truncate (and thereby lose information),
            // we clear it.
            bookmark = EMPTY_BYTE_ARRAY;
        }
        return bookmark;
    }

    /**
     * Computes the warning and error counts after this event from the cached object without
     * changing it, and writes them to ts_counts, so the cached object changes only after commit in
     * logEvent. A subscription not yet cached gets a new object and an insert, and a cached one
     * gets an update; informational events still write the unchanged values. Returns null for a
     * null or empty name.
     */
    private SubscriptionCounts updateSubscriptionCounts(EventType eventType, SubscriptionRole role, String subscription)
            throws SQLException {
        if (subscription != null && !"".equals(subscription)) {
            String key = computeSubscriptionCountsKey(role, subscription);
            SubscriptionCounts counts = subscription2Counts_map.get(key);
            boolean update = true;

            if (counts == null) {
                counts = new SubscriptionCounts(key, role, subscription);
                update = false;
            }

            int errorCount = counts.recentErrors;
            int warningCount = counts.recentWarnings;

            switch (eventType.getSeverity()) {

            case 2: // error
                errorCount++;
                break;

            case 16: // warning
                warningCount++;
                break;

            default:
                // do nothing
                break;
            }

            try {

                if (update) {
                    // Found - we need to update
                    updateCountsStatement.setInt(1, warningCount);
                    updateCountsStatement.setInt(2, errorCount);
                    updateCountsStatement.setString(3, role.getSqlValue());
                    updateCountsStatement.setString(4, subscription);

                    updateCountsStatement.executeUpdate();
                    updateCountsStatement.clearParameters();

                } else {

                    // Not found - we need to insert
                    insertCountsStatement.setString(1, role.getSqlValue());
                    insertCountsStatement.setString(2, subscription);
                    insertCountsStatement.setInt(3, warningCount);
                    insertCountsStatement.setInt(4, errorCount);

                    insertCountsStatement.executeUpdate();

                    insertCountsStatement.clearParameters();
                }
            } catch (SQLException sqe) {
                // the row already exists
                if ("22028".equals(sqe.getSQLState())) {
                    Trace.trace("Internal error: attempted to insert a row that already existed in table TS_COUNTS"
                            + " for subscription " + subscription + " with event agent type " + role.toString());
                    // attempt the update instead
                    updateCountsStatement.setInt(1, warningCount);
                    updateCountsStatement.setInt(2, errorCount);
                    updateCountsStatement.setString(3, role.getSqlValue());
                    updateCountsStatement.setString(4, subscription);

                    updateCountsStatement.executeUpdate();
                    updateCountsStatement.clearParameters();
                } else {
                    throw sqe;
                }
            }

            return counts;
        }
        return null;
    }

    /**
     * Sends the recent error and warning counts to the monitor agent when both the replication
     * executive and its monitor exist, and otherwise does nothing. Every caller invokes it only
     * after commit, so the monitor never sees counts that were rolled back.
     */
    private void fireAsyncMonitorMessage(SubscriptionRole role, String subscription, SubscriptionCounts counts) {
        ReplicationExecutive re = ReplicationExecutive.getInstance();
        if (re != null) {
            ISSessionsMonitor monitor = re.getMonitorAgent();
            if (monitor != null) {
                monitor.sendEventCountUpdateMsg(role, subscription, counts.recentErrors, counts.recentWarnings);
            }
        }
    }

    /**
     * Writes the cause and each nested cause from getCause as ts_eventmsgs rows numbered 1, 2, 3
     * and onward under recId. Each resource key is stored as a ts_strings id, and its parameters
     * are stored encoded, or as the empty array when there are none. A null cause writes nothing,
     * and formatMessageText reads the rows back in msgId order.
     */
    private void storeLocalizableCause(final int recId, LocalizableString ls, Map<String, Integer> allocatedStrings)
            throws SQLException {
        ParameterEncoder encoder = getEncoder();
        int msgId = 0;
        for (; ls != null; ls = ls.getCause()) {
            msgId++;

            // Resource keys share the ts_strings table and its id sequence with stack traces.
            int resourceKeyId = getStringsId(ls.getKeyString(), allocatedStrings);
            Object[] lsParms = ls.getParameters();
            byte[] parms = (lsParms == null) ? EMPTY_BYTE_ARRAY : encoder.encode(lsParms);

            insertEventMessages.setInt(1, recId); // recId
            insertEventMessages.setInt(2, msgId); // msgId
            insertEventMessages.setInt(3, resourceKeyId); // resourceKeyId
            insertEventMessages.setBytes(4, parms); // msgparms

            insertEventMessages.executeUpdate();
        }
    }

    /**
     * Insert into ts_active_list(identity, recId)
     */
    protected PreparedStatement reserveActiveIdentity = null;

    /**
     * update ts_active_list set (identity, recId) = values(?,?) where
     * identity = ?;
     */
    protected PreparedStatement updateActiveIdentity = null;

    /**
     * delete from ts_free_list where recId = ?;
     */
    protected PreparedStatement deleteFreeStatement = null;

    /**
     * select recId from ts_active_list where ? = identity;
     */
    protected PreparedStatement select_min_active = null;

    /**
     * Identities are monotonically increasing,
     * while record IDs are recycled early on;
     * the max identity already assigned is kept.
     */
    private long m_maxIdentity;

    public static final String SQL_SELECT_LARGEST_STRINGID = "select max(stringsid) from ts_strings";

    /**
     * Both queries read ts_active_list, which holds one row per active event. The youngest
     * identity seeds m_maxIdentity, and the oldest picks the slot to recycle.
     */
    public static final String SQL_SELECT_YOUNGEST_IDENTITY = "select max(identity) from ts_active_list";
    public static final String SQL_SELECT_OLDEST_IDENTITY = "select min(identity) from ts_active_list";

    /**
     * Counts all ts_events rows, inactive ones included, since rows of deleted events stay in the
     * table to keep their recIds.
     */
    public static final String SQL_RECORDS_COUNT = "select count(*) from ts_events";

    /**
     * Adds the identity-to-recId row for a free or new slot; a recycled slot instead renames its
     * row through SQL_UPDATE_ACTIVE_IDENTITY.
     */
    public static final String SQL_RESERVE_ACTIVE_IDENTITY = "insert into ts_active_list(identity, recId) values(?,?)";
    public static final String SQL_UPDATE_ACTIVE_IDENTITY = "update ts_active_list set (identity, recId) "
            + "= values(?,?) where identity = ?";

    public static final String SQL_DELETE_FREE = "delete from ts_free_list where recId = ?";

    public static final String SQL_SELECT_OLDER_IDENTITIES = "select * from ts_active_list "
            + "where identity < ?";
    /**
     * Smallest free recId, so freed slots are reused lowest first. Over an empty free list, min
     * returns a single NULL row.
     */
    public static final String SQL_SELECT_NEXT_FREE = "select min(recId) from ts_free_list";
    /**
     * Maps an identity to its recId; getRecId uses it to find the slot of the oldest identity.
     */
    public static final String SQL_SELECT_MIN_ACTIVE = "select recId from ts_active_list where ? = identity";

    private static final String SQLP_INSERT_EVENT = "INSERT INTO TS_EVENTS"
            + "(RECID, ACTIVE, IDENTITY, AGTTYPE, SUBSCRIPTION, "
            + "EVENTTIME, EVENTID, EVENTMSGPARMS, ORIGINATOR, "
            + "BOOKMARK, SQLERROR, SQLCODE, TRACEMSG, TRACEID) "
            + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Uses the row-value SET form. The 13 new values come first, and the recId for the WHERE
     * clause is parameter 14.
     */
    private static final String SQLP_UPDATE_EVENT = "UPDATE TS_EVENTS "
            + "SET (ACTIVE, IDENTITY, AGTTYPE, SUBSCRIPTION, "
            + "EVENTTIME, EVENTID, EVENTMSGPARMS, ORIGINATOR, "
            + "BOOKMARK, SQLERROR, SQLCODE, TRACEMSG, TRACEID) "
            + "= VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)" + "WHERE recId = ?";
    private static final String SQLP_INSERT_EVENTMSGS = "INSERT INTO"
            + " TS_EVENTMSGS(RECID, MSGID, "
            + "RESOURCEKEYID, MSGPARMS) " + "VALUES(?,?,?,?)";

    public static final String SQLP_DELETE_EVENTMSGS = "delete from ts_eventmsgs" + " where recId = ?";

    private static final String SQLP_INSERT_TRACE = "INSERT INTO ts_strings"
            + "(STRINGSID, STRINGVAL) VALUES(?,?)";

    /**
     * System property that, when set, replaces the default embedded database URL built in
     * openConnection.
     */
    private static final String DEV_PB_EVT_URL = "com.galtetix.ts.event.pburl";

    private static final String SQL_QUERY_STRINGS_ID = "SELECT * FROM ts_strings";

    private static final String SQL_QUERY_COUNTS = "SELECT agttype, subscription, warnings," + " errors FROM ts_counts";

    private static final String SQL_UPDATE_COUNTS = "UPDATE ts_counts SET (warnings, errors)"
            + " = VALUES (?,?) WHERE agttype = ?" + " AND subscription = ?";

    private static final String SQL_INSERT_COUNTS = "INSERT INTO ts_counts(agttype,"
            + "subscription,warnings,errors) VALUES (?,?,?,?)";

    private static final String SQL_DELETE_COUNTS = "DELETE FROM ts_counts WHERE agttype = ?" + " AND subscription = ?";

    /**
     * Column limits shared by the validators and the DDL. Each equals the declared size of its
     * column, for example LEN_PARAMS for both varbinary parameter columns.
     */
    private static final int LEN_BOOKMARK = 254;
    private static final int LEN_EXCEPTION_MSG = 500;
    private static final int LEN_TRACEMSG = 3500;
    private static final int LEN_ORIGINATOR = 128;
    private static final int LEN_SUBSCRIPTION = 128;
    private static final int LEN_SQL_STATE = 12;
    private static final int LEN_PARAMS = 2048;

    /**
     * Returns the smallest active identity, or -1 when ts_active_list is empty, because min over
     * no rows gives a NULL that wasNull detects. Callers that recycle a slot require a positive
     * value.
     */
    private long getOldestIdentity() throws SQLException {
        Statement stmt = evtConn.createStatement();
        ResultSet nextIdentity_rs = stmt.executeQuery(SQL_SELECT_OLDEST_IDENTITY);
        if (!nextIdentity_rs.next()) {
            throw new AssertionError("No results.");
        }
        long oldestIdentity = nextIdentity_rs.getLong(1);
        if (nextIdentity_rs.wasNull()) {
            oldestIdentity = -1; // The table is empty.
        }
        DbUtils.closeResultSet(nextIdentity_rs);
        DbUtils.closeStatement(stmt);

        return oldestIdentity;
    }

    /**
     * Manages identities. Identities are used in "first in first out" order
     * to manage the recIds in the database.
     *
     * @param oldestIdentity
     *            the oldest active identity
     * @param recInfo
     *            the record that receives the new identity
     * @return the new identity, or -1 if no identity is left
     */
    private long getNextIdentity(long oldestIdentity, RecordInfo recInfo) throws SQLException {
        // Make sure the largest permissible number will not be reached.
        if (m_maxIdentity == Long.MAX_VALUE) {
            // There is no usable identity.
            return -1;
        }

        // Identities only grow, so with m_maxIdentity 41 the new event gets 42 whether or not its
        // recId is reused. m_maxIdentity itself advances in logEvent only after commit, so a
        // rolled-back attempt yields the same value again.
        long newIdentity = m_maxIdentity + 1;

        // create and assign an identity
        int rowsAffected;
        // Recycling the oldest slot renames its active-list row from the oldest identity to the
        // new one and keeps the recId. Free and new slots get a fresh active-list row instead.
        if (recInfo.recType == RecordInfoType.REUSE_ACTIVE) {
            // Update oldest identity to newIdentity.

            if (oldestIdentity <= 0) {
                throw new AssertionError("Oldest identity is " + Long.toString(oldestIdentity) + ".");
            }

            updateActiveIdentity.setLong(1, newIdentity);
            updateActiveIdentity.setInt(2, recInfo.recId);
            updateActiveIdentity.setLong(3, oldestIdentity);
            int rowsAffected1 = updateActiveIdentity.executeUpdate();
            if (rowsAffected1 != 1) {
                // we cannot proceed and are in an unknown state
                throw new AssertionError(Integer.toString(rowsAffected1) + " rows affected.");
            }
        } else {
            reserveActiveIdentity.setLong(1, newIdentity);
            reserveActiveIdentity.setInt(2, recInfo.recId);
            rowsAffected = reserveActiveIdentity.executeUpdate();
        }

        // A free-list slot is claimed by deleting its entry, so the next getRecId returns a
        // different recId.
        if (recInfo.recType == RecordInfoType.REUSE_FREE) {
            // Delete the row from ts_free_list
            deleteFreeStatement.setInt(1, recInfo.recId);

            rowsAffected = deleteFreeStatement.executeUpdate();
            if (rowsAffected != 1) {
                throw new AssertionError(Integer.toString(rowsAffected) + " rows affected.");
            }
        }

        // A reused recId may still have ts_eventmsgs rows keyed by (recId, msgId) from its
        // previous event. They are removed so storeLocalizableCause can insert msgIds from 1
        // without primary-key clashes.
        if (recInfo.recType != RecordInfoType.NEW) {
            // Delete other events with the same rec id
            // in event of an event record recycle
            deleteEventMessages.setInt(1, recInfo.recId);

            rowsAffected = deleteEventMessages.executeUpdate();
        }

        return newIdentity;
    }

    /**
     * Records how getRecId obtained the recId. REUSE_ACTIVE overwrites the event of the oldest
     * identity once the window is full, and NEW appends recId m_recordCount + 1.
     */
    private enum RecordInfoType {
        REUSE_FREE, // Record must be in TS_FREE_LIST and is removed from it.
        REUSE_ACTIVE,
        NEW
    }

    /**
     * Pair returned by getRecId and consumed by getNextIdentity and logEvent.
     */
    private static class RecordInfo {
        int recId;
        RecordInfoType recType;

        RecordInfo(int id, RecordInfoType type) {
            recId = id;
            recType = type;
        }
    }

    /**
     * Chooses the slot for the next event in a fixed order. It takes the smallest free recId
     * first; when one more event would exceed max_events_retain, it takes the recId of the oldest
     * identity; otherwise it takes recId m_recordCount + 1. For example, with no free entries, 3
     * rows and a window of 5, the result is NEW with recId 4.
     */
    private RecordInfo getRecId(long oldest) throws SQLException {
        Statement stmt = evtConn.createStatement();
        ResultSet rs = null;
        try {
            rs = stmt.executeQuery(SQL_SELECT_NEXT_FREE);

            // Check for recId in FREE list.
            if (rs.next()) {
                int recId = rs.getInt(1);
                // Min over an empty free list returns a NULL row that getInt reads as 0, so this
                // positive check is what detects an empty list.
                if (recId > 0) {
                    return new RecordInfo(recId, RecordInfoType.REUSE_FREE);
                }
            }
            // not found on free list
            DbUtils.closeResultSet(rs);
            rs = null;

            // Check for recId in ACTIVE list.
            if (m_recordCount + 1 > max_events_retain) {
                // max record count exceeded, get oldest identity.

                if (oldest <= 0) {
                    throw new AssertionError("Oldest identity is " + Long.toString(oldest) + ".");
                }

                // Find the corresponding recId.

                select_min_active.setLong(1, oldest);

                // The oldest identity was read earlier in the same synchronized call, so its row
                // is expected; a missing row aborts with an AssertionError and the event is rolled
                // back.
                rs = select_min_active.executeQuery();
                if (!rs.next()) {
                    throw new AssertionError("No results.");
                }

                int minActive = rs.getInt(1);
                return new RecordInfo(minActive, RecordInfoType.REUSE_ACTIVE);
            }

            return new RecordInfo(m_recordCount + 1, RecordInfoType.NEW);
        } finally {
            // Closes whichever result set is still open. rs is set to null after the free-list set
            // is closed, so that set is not closed again.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Retrieves events from the Transformation Server's event log.
     *
     * @param bundle
     * @param evtAgtType
     * @param subscription
     * @param offset
     *            the number of matching events to skip.
     * @param eventCount
     *            the number of events to retrieve.
     * @param sinceTime
     *            only return events since this timestamp.
     * @param isAscending
     * @return a List of Event objects
     */

    public synchronized List<Event> getEvents(CdcResourceBundle bundle, EventAgentType evtAgtType,
            String subscription, int offset, int eventCount, long sinceTime, boolean isAscending) {

        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {

            if (evtConn == null) {
                openConnection();
            }

            // Every branch filters on active = true and on an event time at or after sinceTime, so
            // deleted rows never come back.
            Timestamp sinceTimestamp = new Timestamp(sinceTime);

            String getEventsSql = null;

            // A null subscription asks for events without a subscription that belong to the given
            // agent type or to the combined type. SOURCE also includes the SHAREDSCRAPE
            // pseudo-subscription.
            if (subscription == null) {
                if (evtAgtType == EventAgentType.SOURCE) {
                    // return both source and shared scrape events
                    getEventsSql = "SELECT eventtime, eventid, originator, eventmsgparms, "
                            + "tracemsg, traceid, recId, subscription, agttype FROM ts_events "
                            + "WHERE (agttype = ? OR agttype = ?)" + " AND (subscription = '' OR subscription = '"
                            + "SHAREDSCRAPE" + "')"
                            + " AND (active = true)" + " AND (EVENTTIME >= ?) ORDER BY EVENTTIME " +
                            (isAscending ? "ASC" : "DESC");
                } else {
                    // return only events without a subscription
                    getEventsSql = "SELECT eventtime, eventid, originator, eventmsgparms, "
                            + "tracemsg, traceid, recId, subscription, agttype FROM ts_events "
                            + "WHERE (agttype = ? OR agttype = ?) AND (subscription = '') "
                            + "AND (active = true) AND (EVENTTIME >= ?) ORDER BY EVENTTIME " +
                            (isAscending ? "ASC" : "DESC");
                }

                statement = evtConn.prepareStatement(getEventsSql);

                statement.setString(1, evtAgtType.getSqlValue());
                statement.setString(2, EventAgentType.COMBINED.getSqlValue());
                statement.setTimestamp(3, sinceTimestamp);

            } else if (subscription.equals("${AllSubscriptions}")) {

                // show records for all subscriptions and events from the driver
                getEventsSql = "SELECT eventtime, eventid, originator, eventmsgparms, "
                        + "tracemsg, traceid, recId, subscription, agttype FROM ts_events "
                        + "WHERE (active = true)" + " AND (EVENTTIME >= ?) ORDER BY EVENTTIME " +
                        (isAscending ? "ASC" : "DESC");

                // The ${AllSubscriptions} value drops the agent-type and subscription filters
                // entirely.
                statement = evtConn.prepareStatement(getEventsSql);

                statement.setTimestamp(1, sinceTimestamp);

            } else {

                getEventsSql = "SELECT eventtime, eventid, originator, eventmsgparms, "
                        + "tracemsg, traceid, recId, subscription, agttype FROM ts_events "
                        + "WHERE (agttype = ? OR agttype = ?) AND (subscription = ?)"
                        + " AND (active = true) AND (EVENTTIME >= ?) ORDER BY EVENTTIME " +
                        (isAscending ? "ASC" : "DESC");

                // A named subscription matches its events of the given agent type or of the
                // combined type.
                statement = evtConn.prepareStatement(getEventsSql);

                statement.setString(1, evtAgtType.getSqlValue());
                statement.setString(2, EventAgentType.COMBINED.getSqlValue());
                statement.setString(3, subscription);
                statement.setTimestamp(4, sinceTimestamp);

            }

            resultSet = statement.executeQuery();

            List<Event> result = new ArrayList<Event>();

            // Paging is done while reading: rows before offset are skipped, and reading stops once
            // eventCount events are collected. With offset 10 and eventCount 5, rows 10 to 14 are
            // returned. A row whose text cannot be formatted is traced and dropped but still
            // advances eventNumber, so it still takes a place in the offset count.
            int eventNumber = 0;
            while (resultSet.next() && (result.size() < eventCount)) {
                if (eventNumber >= offset) {
                    Timestamp time = resultSet.getTimestamp(1);
                    int eventTypeId = resultSet.getInt(2);
                    // Originator is a blank-padded char column, so it is trimmed.
                    String originator = resultSet.getString(3).trim();
                    byte[] encodedMsgParams = resultSet.getBytes(4);
                    String tracemsg = resultSet.getString(5);
                    int traceid = resultSet.getInt(6);
                    int recId = resultSet.getInt(7);
                    String eventSubscription = resultSet.getString(8);
                    String agttype = resultSet.getString(9);

                    Object[] params = decodeMessageParms(encodedMsgParams);
                    String text;
                    try {
                        text = formatMessageText(bundle, recId, eventTypeId, params);
                    } catch (Exception e) {
                        Trace.traceAlways(e);
                        eventNumber++;
                        continue;
                    }

                    String exception = formatExceptionText(tracemsg, traceid);

                    Event event = new Event(EventType.getEventById(eventTypeId),
                            EventAgentType.forStringVal(agttype), eventSubscription, text,
                            originator, exception, time.getTime());

                    result.add(event);
                }
                eventNumber++;
            }
            return result;

        } catch (SQLException e) {
            handleThrowable(e);
            throw new CdcDatabaseException(e, databaseName);
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Writes active events between fromTime and toTime, both inclusive and oldest first, as
     * tab-separated lines under a header. Text is formatted with the English bundle whatever the
     * caller's locale, and rows that fail to format are traced and omitted.
     */
    public synchronized void printEvents(PrintWriter printWriter, Date fromTime, Date toTime) {

        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {

            if (evtConn == null) {
                openConnection();
            }

        String getEventsSql = "SELECT eventtime, eventid, originator, eventmsgparms, "
                + "tracemsg, traceid, recId, subscription, agttype FROM ts_events "
                + "WHERE active = true" + " AND EVENTTIME >= ? AND EVENTTIME <= ? ORDER BY EVENTTIME ASC";


            statement = evtConn.prepareStatement(getEventsSql);

            statement.setTimestamp(1, new Timestamp(fromTime.getTime()));
            statement.setTimestamp(2, new Timestamp(toTime.getTime()));

            resultSet = statement.executeQuery();

            // print header
            CdcResourceBundle bundle = TSUtils.getEnglishResourceBundle();

            printWriter.print("Event ID");
            printWriter.print("\t");
            printWriter.print("Category");
            printWriter.print("\t");
            printWriter.print("Severity");
            printWriter.print("\t");
            printWriter.print("Zone");
            printWriter.print("\t");
            printWriter.print("SOURCE?");
            printWriter.print("\t");
            printWriter.print("Subscription");
            printWriter.print("\t");
            printWriter.print("Text");
            printWriter.print("\t");
            printWriter.print("Originator");
            printWriter.print("\t");
            printWriter.print("Exception");
            printWriter.print("\t");
            printWriter.print("Time");
            printWriter.println();

            while (resultSet.next()) {
                Timestamp time = resultSet.getTimestamp(1);
                int eventTypeId = resultSet.getInt(2);
                String originator = resultSet.getString(3).trim();
                byte[] encodedMsgParams = resultSet.getBytes(4);
                String tracemsg = resultSet.getString(5);
                int traceid = resultSet.getInt(6);
                int recId = resultSet.getInt(7);
                String eventSubscription = resultSet.getString(8);
                String agttype = resultSet.getString(9);

                Object[] params = decodeMessageParms(encodedMsgParams);
                String text;

                try {
                    text = formatMessageText(bundle, recId, eventTypeId, params);
                } catch (Exception e) {
                    Trace.traceAlways(e);
                    continue;
                }

                String exception = formatExceptionText(tracemsg, traceid);

                EventType event = EventType.getEventById(eventTypeId);

                printWriter.print(eventTypeId);
                printWriter.print("\t");
                printWriter.print(event.getCategory().getName().getLocalizedString(bundle));
                printWriter.print("\t");
                printWriter.print(event.getSeverity());
                printWriter.print("\t");
                printWriter.print(event.getZone().getName().getLocalizedString(bundle));
                printWriter.print("\t");
                // Prints true for every agent type except TARGET, which fills the SOURCE? column.
                printWriter.print(!agttype.equals(EventAgentType.TARGET.getSqlValue()));
                printWriter.print("\t");
                printWriter.print(eventSubscription);
                printWriter.print("\t");
                printWriter.print(text);
                printWriter.print("\t");
                printWriter.print(originator);
                printWriter.print("\t");
                printWriter.print(exception);
                printWriter.print("\t");
                printWriter.print(time);
                printWriter.println();
            }

        } catch (SQLException e) {
            handleThrowable(e);
            throw new CdcDatabaseException(e, databaseName);
        } finally {
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Retrieves the events matching the given filters.
     *
     * @param eventOrigins
     * @param evtAgtType
     * @param severityFlags
     * @param subscriptionName
     * @param startTime
     * @param endTime
     * @param numEvents
     * @param isNewestToOldest
     * @return a List of Event objects
     */
    public synchronized List<Event> getEvents(CdcResourceBundle bundle, Set<EventOrigin> eventOrigins,
            EventAgentType evtAgtType, Byte severityFlags, String subscriptionName,
            Date startTime, Long startId, Date endTime, Long endId, Integer numEvents, Boolean isNewestToOldest,
            boolean useStrictInequality) {

        Statement stmt = null;
        ResultSet rs = null;

        try {
            // The SQL is built as literal text by appendWhereClause, so it runs through a plain
            // Statement. The ordering clause is omitted when isNewestToOldest is null.
            StringBuilder sqlGetEvents = new StringBuilder("SELECT eventtime, eventid, originator, eventmsgparms, "
                    + "tracemsg, traceid, recid, subscription, agttype, identity, bookmark "
                    + "FROM ts_events");
            appendWhereClause(sqlGetEvents, eventOrigins, evtAgtType, subscriptionName, startTime, startId, endTime,
                    endId, useStrictInequality);
            if (isNewestToOldest != null) {
                sqlGetEvents.append(" ORDER BY eventtime ").append(isNewestToOldest ? "DESC" : "ASC");
            }
            String strSqlGetEvents = sqlGetEvents.toString();
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("strSqlGetEvents = >" + strSqlGetEvents + "<");
            }

            if (evtConn == null) {
                openConnection();
            }
            stmt = evtConn.createStatement();

            rs = stmt.executeQuery(strSqlGetEvents);

            List<Event> result = new ArrayList<Event>();

            // numEvents counts only events kept after the severity and formatting filters below,
            // so rows they drop do not use up the limit; null means no limit.
            while (rs.next() && ((numEvents == null) || (result.size() != numEvents))) {
                int eventTypeId = rs.getInt("eventid");
                EventType eventType = EventType.getEventById(eventTypeId);
                Object[] params;
                // An unknown event id is reported as the placeholder event, with the stored id as
                // its only parameter; the stored parameters are not decoded for it.
                if (eventType == null) {
                    eventType = EventType.getPlaceHolderEvent();
                    params = new Object[] { eventTypeId};
                    eventTypeId = eventType.getId();
                } else {
                    params = decodeMessageParms(rs.getBytes("eventmsgparms"));
                }

                // Severity is a single flag and severityFlags is a mask, so an event is kept when
                // its flag is inside the mask. With flags 18 (error 2 plus warning 16), a warning
                // gives 16 & 18 = 16 and stays, while an information event gives 4 & 18 = 0 and is
                // skipped.
                if (severityFlags != null) {
                    boolean isWrongSeverity = ((eventType.getSeverity() & severityFlags)
                            != eventType.getSeverity());
                    if (isWrongSeverity) {
                        continue;
                    }
                }

                int recId = rs.getInt("recid");

                String text = format(bundle, recId, eventTypeId, params);
                // format returns null when formatting failed, and such rows are left out.
                if (text == null) {
                    continue;
                }
                String tracemsg = possiblyDecodeTraceMessage(rs.getString("tracemsg"), bundle);
                String exception = formatExceptionText(tracemsg, rs.getInt("traceid"));
                String eventSubscription = rs.getString("subscription");
                EventOrigin eventOrigin = getEventOrigin(eventSubscription);

                String originator = rs.getString("originator").trim();
                String agttype = rs.getString("agttype");
                long identity = rs.getLong("identity");
                String bookmark = rs.getString("bookmark");

                Timestamp time = rs.getTimestamp("eventtime");

                Event event = new Event(eventType, EventAgentType.forStringVal(agttype), eventSubscription, text,
                        originator, exception, time.getTime(), identity, bookmark, eventOrigin);

                result.add(event);
            }

            rs.close();
            return result;

        } catch (SQLException e) {
            handleThrowable(e);
            throw new CdcDatabaseException(e, databaseName);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Wraps formatMessageText for the filtering loop: errors are traced and turned into null
     * instead of propagating.
     */
    private String format(CdcResourceBundle bundle, int recId, int eventTypeId, Object[] params) {
        String formatted = null;
        try {
            formatted = formatMessageText(bundle, recId, eventTypeId, params);
        } catch (Exception e) {
            Trace.traceAlways(e);
        }
        return formatted;
    }

    /**
     * Pseudo-subscription names map back to their DATASTORE or SINGLE_SCRAPE origins; any other
     * value, including the empty name, is reported as SUBSCRIPTION.
     */
    private EventOrigin getEventOrigin(String eventSubscription) {
        EventOrigin eventOrigin;
        if (EventOrigin.DATASTORE.getPseudoSubscriptionName().equals(eventSubscription)) {
            eventOrigin = EventOrigin.DATASTORE;
        } else if (EventOrigin.SINGLE_SCRAPE.getPseudoSubscriptionName().equals(eventSubscription)) {
            eventOrigin = EventOrigin.SINGLE_SCRAPE;
        } else {
            eventOrigin = EventOrigin.SUBSCRIPTION;
        }
        return eventOrigin;
    }

    /**
     * A null tracemsg stays null, and a plain message that does not decode is returned unchanged.
     */
    private String possiblyDecodeTraceMessage(String tracemsg, CdcResourceBundle bundle) {
        // tracemsg is either a plain string or an encoded LocalizableString;
        // we attempt to decode it, and if successful, localize it.
        if (tracemsg != null) {
            LocalizableString ls = LocalizableString.decode(tracemsg);
            if (ls != null) {
                tracemsg = ls.getLocalizedString(bundle);
            }
        }

        return tracemsg;
    }

    /**
     * Counts the rows that getEvents with the same filters would read, applying the same severity
     * mask and judging unknown ids by the placeholder event's severity. It formats no text, so
     * rows that getEvents drops for a formatting failure are still counted, and it takes no limit.
     */
    public synchronized int getEventsCount(Set<EventOrigin> eventOrigins, EventAgentType evtAgtType,
            Byte severityFlags, String subscriptionName, Date startTime, Long startId, Date endTime, Long endId,
            boolean useStrictInequality) {
        Statement stmt = null;
        ResultSet rs = null;

        try {

            // Only eventid is selected because severity is derived from it.
            StringBuilder sqlGetEventsCount = new StringBuilder("SELECT eventid FROM ts_events");
            String strSqlGetEvents = appendWhereClause(sqlGetEventsCount, eventOrigins, evtAgtType,
                    subscriptionName, startTime, startId, endTime, endId, useStrictInequality).toString();
            if (Trace.isOn()) {
                Trace.trace("strSqlGetEvents = >" + strSqlGetEvents + "<");
            }

            if (evtConn == null) {
                openConnection();
            }
            stmt = evtConn.createStatement();

            rs = stmt.executeQuery(strSqlGetEvents);

            int eventCount = 0;

            while (rs.next()) {
                if (severityFlags != null) {
                    // The severity is not stored; it is derived from the event type.
                    int eventId = rs.getInt(1);
                    EventType eventType = EventType.getEventById(eventId);
                    if (eventType == null) {
                        eventType = EventType.getPlaceHolderEvent();
                    }
                    int eventSeverity = eventType.getSeverity();
                    if ((severityFlags & eventSeverity) == eventSeverity) {
                        eventCount++;
                    }
                } else {
                    eventCount++;
                }
            }
            return eventCount;
        } catch (SQLException e) {
            handleThrowable(e);
            throw new CdcDatabaseException(e, databaseName);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Appends filters to a query that has no WHERE clause yet, always starting with active = true.
     * Origins become a subscription IN list. SUBSCRIPTION adds the quoted subscriptionName only
     * when a name is set, together with an agttype filter when evtAgtType is given. Each other
     * origin adds its pseudo-subscription name, and if nothing was added no IN list is written.
     * Returns the same builder.
     */
    private StringBuilder appendWhereClause(StringBuilder query, Set<EventOrigin> eventOrigins,
            EventAgentType evtAgtType, String subscriptionName, Date startTime, Long startId, Date endTime, Long endId,
            boolean useStrictInequality) {
        query.append(" WHERE (active = true)");

        if (eventOrigins != null && !eventOrigins.isEmpty()) {
            StringBuilder temp = new StringBuilder("(");
            for (EventOrigin origin : eventOrigins) {
                if (origin == EventOrigin.SUBSCRIPTION) {
                    if (subscriptionName != null && !"".equals(subscriptionName)) {
                        // quotes in the name are doubled to keep the SQL literal intact
                        temp.append("'").append(subscriptionName.replace("'", "''")).append("',");
                        if (evtAgtType != null) {
                            query.append(" AND (agttype = '");
                            query.append(evtAgtType.getSqlValue());
                            query.append("')");
                        }
                    }
                } else if (origin == EventOrigin.SINGLE_SCRAPE && evtAgtType != EventAgentType.TARGET) {
                    temp.append("'").append(origin.getPseudoSubscriptionName()).append("',");
                } else {
                    // Shared scrape or datastore
                    temp.append("'").append(origin.getPseudoSubscriptionName()).append("',");
                }
            }
            if (!"(".equals(temp.toString())) {
                temp.deleteCharAt(temp.length() - 1);
                query.append(" AND subscription IN ").append(temp.toString()).append(")");
            }
        }

        // Timestamps are written as literals in this pattern with an English locale, so the text
        // does not depend on the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

        // An id bound wins over a time bound on the same side. With startId 5, useStrictInequality
        // false appends AND (identity >= 5) and true appends AND (identity > 5); the end side
        // works the same way with < and <=.
        if (startId != null) {
            query.append(" AND (identity >");
            if (!useStrictInequality) {
                query.append("=");
            }
            query.append(" ").append(startId).append(")");
        } else if (startTime != null) {
            query.append(" AND (eventtime >");
            if (!useStrictInequality) {
                query.append("=");
            }
            query.append(" '").append(sdf.format(startTime)).append("')");
        }

        if (endId != null) {
            query.append(" AND (identity <");
            if (!useStrictInequality) {
                query.append("=");
            }
            query.append(" ").append(endId).append(")");
        } else if (endTime != null) {
            query.append(" AND (eventtime <");
            if (!useStrictInequality) {
                query.append("=");
            }
            query.append(" '").append(sdf.format(endTime)).append("')");
        }

        return query;
    }

    /**
     * Builds the text from the event's own message, then one part per stored cause row in msgId
     * order, each preceded by a space and newline. The cause's resource key comes from
     * m_id2string_map, so the strings cache must hold that id. Its parameters go through
     * MessageFormat, and without decodable parameters the format string is used as is. Each call
     * runs its own query, one per event formatted.
     */
    private String formatMessageText(CdcResourceBundle bundle, int recId, int eventTypeId, Object[] params)
            throws SQLException, IOException, ClassNotFoundException {

        StringBuilder localizedMessage = new StringBuilder();
        localizedMessage.append(EventLogger.getEventMessage(bundle, eventTypeId, params));

        String eventMsgSql = "select resourceKeyId, msgparms " + "from ts_eventmsgs where recId = ? "
                + "order by msgId ASC";

        PreparedStatement selectEventMsgs = evtConn.prepareStatement(eventMsgSql);
        selectEventMsgs.setInt(1, recId);
        ResultSet eventMsgs = selectEventMsgs.executeQuery();

        while (eventMsgs.next()) {

            localizedMessage.append(" \n");

            String rkey = m_id2string_map.get(new Integer(eventMsgs.getInt(1)));

            String messageFormat = bundle.getFormatString(rkey);

            Object[] args = decodeMessageParms(eventMsgs.getBytes(2));

            String sentence = (args == null) ? messageFormat : MessageFormat.format(messageFormat, args);

            localizedMessage.append(sentence);
        }

        DbUtils.closeResultSet(eventMsgs);
        DbUtils.closeStatement(selectEventMsgs);

        return localizedMessage.toString();
    }

    /**
     * Joins the stored exception message and the stack trace text found by traceid with a newline.
     * When both are absent, as for traceid -1 with no message, the result is empty.
     */
    private String formatExceptionText(String tracemsg, int traceid) {

        Integer stringsIdObj = new Integer(traceid);
        String stackTrace = m_id2string_map.get(stringsIdObj);
        if (tracemsg == null && stackTrace == null) {
            return "";
        }

        return tracemsg + "\n" + stackTrace;
    }

    /**
     * Fills recordIds and eventIdentities from index 0 with the active events to delete and
     * returns how many there are. The arrays must hold at least that many entries, and callers
     * size them with getRecordCount. A time of -1 means no time bound when a subscription is
     * given; with a time, only strictly older events are selected.
     */
    private int countEvents(int[] recordIds, long[] eventIdentities, EventAgentType evtAgtType, String subscription,
            long time) throws SQLException {

        int recCount = -1;
        // Collect the events for the corresponding subscription and/or time
        String SQL_SELECT_EVENTS_BY_SUBSCRIPTION_AND_TIME = "SELECT identity, recId FROM ts_events "
                + "WHERE (agttype = ?) AND (subscription = ?)" + " AND (eventtime < ?) AND (active = true)";

        String SQL_SELECT_EVENTS_BY_SUBSCRIPTION = "SELECT identity, recId FROM ts_events "
                + "WHERE (agttype = ?) AND (subscription = ?)" + " AND (active = true)";

        // The time-only query covers events without a subscription or under SHAREDSCRAPE, for the
        // given agent type or one further fixed type code.
        String SQL_SELECT_EVENTS_BY_TIME = "SELECT identity, recId FROM ts_events "
                + "WHERE (agttype = ? OR agttype = '2') "
                + "AND (subscription = '' OR subscription = 'SHAREDSCRAPE')" + " AND (eventtime < ?)"
                + " AND (active = true)";

        PreparedStatement select = null;

        boolean selectForSubscription = (subscription != null) && !"".equals(subscription);
        boolean selectForTime = time != -1;

        if (selectForSubscription && selectForTime) {
            select = evtConn.prepareStatement(SQL_SELECT_EVENTS_BY_SUBSCRIPTION_AND_TIME);

            select.setString(1, evtAgtType.getSqlValue());
            select.setString(2, subscription);
            select.setTimestamp(3, new Timestamp(time));
        } else if (selectForSubscription) {
            select = evtConn.prepareStatement(SQL_SELECT_EVENTS_BY_SUBSCRIPTION);

            select.setString(1, evtAgtType.getSqlValue());
            select.setString(2, subscription);
        } else {
            // select by time only
            select = evtConn.prepareStatement(SQL_SELECT_EVENTS_BY_TIME);

            select.setString(1, evtAgtType.getSqlValue());
            select.setTimestamp(2, new Timestamp(time));
        }

        ResultSet rs = select.executeQuery();

        // copy the bindings out

        while (rs.next()) {
            // recCount is the last filled index. It starts at -1 so the first row lands at 0, and
            // the final increment turns three rows (indices 0 to 2) into a count of 3 and no rows
            // into 0.
            recCount++;

            long identity = rs.getLong(1);
            int recId = rs.getInt(2);

            eventIdentities[recCount] = identity;
            recordIds[recCount] = recId;
        }
        DbUtils.closeResultSet(rs);
        DbUtils.closeStatement(select);
        // turn the last index into a count
        recCount++;

        return recCount;
    }

    /**
     *
     * Clear all events that occurred for the specified subscription for the
     * specified agent type with a timestamp less than the input time. Note that
     * you should distinguish events coming from the source from those coming
     * from the drivers
     *
     * @param evtAgtType
     * @param subscription
     * @param time
     */

    public synchronized void clearEvents(EventAgentType evtAgtType, String subscription, long time) {

        boolean rollbackRequired = true;
        try {

            if (evtConn == null) {
                openConnection();
            }

            // Arrays are sized to every stored row, an upper bound on the matches countEvents can
            // return.
            int[] recordIds = new int[getRecordCount()];
            long[] eventIdentities = new long[getRecordCount()];

            int recCount = countEvents(recordIds, eventIdentities, evtAgtType, subscription, time);

            // The deletion and the counts reset share one transaction, committed below.
            performDelete(recCount, recordIds, eventIdentities);

            SubscriptionRole role = SubscriptionRole.forEventAgentType(evtAgtType);

            // Recent counts are reset only for a named subscription whose agent type has a role.
            // internalResetSubscriptionCounts writes zeros only when the cache holds the key, and
            // returns null otherwise.
            if ((role != null) && (subscription != null) && !"".equals(subscription)) {
                String key = computeSubscriptionCountsKey(role, subscription);
                SubscriptionCounts counts = internalResetSubscriptionCounts(key, role, subscription);
                evtConn.commit();
                rollbackRequired = false;

                // The cache is zeroed only after commit. When it had no entry, a new object built
                // from key, role and name is sent to the monitor instead.
                if (counts != null) {
                    counts.recentWarnings = 0;
                    counts.recentErrors = 0;
                } else {
                    counts = new SubscriptionCounts(key, role, subscription);
                }

                // Fire a message off the monitor (including the correct count data)
                fireAsyncMonitorMessage(role, subscription, counts);
            } else {
                evtConn.commit();
                rollbackRequired = false;
            }

        } catch (SQLException e) {
            rollbackRequired = false;
            handleThrowable(e);
            throw new CdcDatabaseException(e, databaseName);
        } finally {
            if (rollbackRequired) {
                handleThrowable();
            }
        }
    }

    /**
     * Deletes active events chosen either by explicit identities or by the same filters as
     * getEvents. It then lowers the cached recent counts by the errors and warnings deleted, all
     * in one transaction.
     */
    public synchronized void clearEvents(Set<EventOrigin> origins, EventAgentType evtAgtType,
            String subscriptionName, Date startTime, Long startId, Date endTime, Long endId,
            boolean useStrictInequality, long[] ids) {
        Statement stmt = null;
        ResultSet rs = null;

        boolean rollbackRequired = true;
        try {
            if (evtConn == null) {
                openConnection();
            }

            StringBuilder sqlIdentifyEvents = new StringBuilder(
                    "SELECT recid, identity, subscription, eventid FROM ts_events");

            // Explicit identities take precedence over every other filter.
            if (ids != null) {
                sqlIdentifyEvents.append(" WHERE (active = true) AND identity IN (");
                for (long id : ids) {
                    sqlIdentifyEvents.append(id).append(",");
                }
                // replace the trailing comma by the closing parenthesis
                sqlIdentifyEvents.setCharAt(sqlIdentifyEvents.length() - 1, ')');
            } else if (origins.contains(EventOrigin.SUBSCRIPTION) && subscriptionName != null &&
                    "".equals(subscriptionName)) {
                // all subscriptions: exclude the pseudo subscriptions of origins not requested
                appendWhereClause(sqlIdentifyEvents, null, evtAgtType, null, startTime, startId, endTime, endId,
                        useStrictInequality);

                // SUBSCRIPTION with an empty name means all subscriptions, so no IN list is built.
                // The DATASTORE and SINGLE_SCRAPE pseudo-subscriptions are excluded unless their
                // origins were also requested; with origins {SUBSCRIPTION, DATASTORE}, only the
                // SINGLE_SCRAPE name ends up in NOT IN.
                StringBuilder temp = new StringBuilder("(");
                if (!origins.contains(EventOrigin.DATASTORE)) {
                    temp.append("'").append(EventOrigin.DATASTORE.getPseudoSubscriptionName()).append("',");
                }
                if (!origins.contains(EventOrigin.SINGLE_SCRAPE)) {
                    temp.append("'").append(EventOrigin.SINGLE_SCRAPE.getPseudoSubscriptionName()).append("',");
                }
                if (!"(".equals(temp.toString())) {
                    temp.deleteCharAt(temp.length() - 1);
                    sqlIdentifyEvents.append(" AND subscription NOT IN ").append(temp).append(")");
                }
            } else {
                appendWhereClause(sqlIdentifyEvents, origins, evtAgtType, subscriptionName, startTime, startId,
                        endTime, endId, useStrictInequality);
            }

            int[] recordIds = new int[getRecordCount()];
            long[] eventIdentities = new long[getRecordCount()];
            int recordCount = 0;

            // Counts of the deleted events per subscription key
            Map<String, SubscriptionCounts> key2SubscriptionCounts_map = new HashMap<String, SubscriptionCounts>();

            String strSqlIdentifyEvents = sqlIdentifyEvents.toString();

            if (Trace.isOn()) {
                Trace.trace(strSqlIdentifyEvents);
            }

            stmt = evtConn.createStatement();

            rs = stmt.executeQuery(strSqlIdentifyEvents);

            SubscriptionRole role = SubscriptionRole.forEventAgentType(evtAgtType);

            while (rs.next()) {

                int recid = rs.getInt("recid");
                long identity = rs.getLong("identity");

                recordIds[recordCount] = recid;
                eventIdentities[recordCount] = identity;

                String subscription = rs.getString("subscription");

                // Severity tallies are kept only for rows with a subscription, and only when the
                // agent type maps to a role. Each key collects the errors and warnings about to be
                // deleted.
                if ((role != null) && (subscription != null) && !"".equals(subscription)) {
                    String key = computeSubscriptionCountsKey(evtAgtType, subscription);

                    SubscriptionCounts counts = key2SubscriptionCounts_map.get(key);

                    if (counts == null) {
                        counts = new SubscriptionCounts(key, role, subscription);
                        key2SubscriptionCounts_map.put(key, counts);
                    }

                    // Only errors (2) and warnings (16) are tallied; other severities leave the
                    // tallies unchanged.
                    switch (EventType.getEventById(rs.getInt("eventid")).getSeverity()) {
                    case 2: // error
                        counts.recentErrors++;
                        break;
                    case 16: // warning
                        counts.recentWarnings++;
                        break;

                    }

                }

                recordCount++;
            }

            performDelete(recordCount, recordIds, eventIdentities);

            // Compute the difference for counts
            for (String key : key2SubscriptionCounts_map.keySet()) {

                SubscriptionCounts counts = key2SubscriptionCounts_map.get(key);

                SubscriptionCounts cache = subscription2Counts_map.get(key);
                // Keys absent from the cache are left alone, in line with
                // internalSetSubscriptionCounts, which also writes only cached keys.
                if (cache != null) {
                    // The new recent value is the cached value minus the deleted count, floored at
                    // 0: 7 cached errors with 3 deleted gives 4, and with 9 deleted gives 0. The
                    // per-key objects are reused to hold the result, which is written to ts_counts
                    // before commit.
                    counts.recentWarnings = Math.max(0, cache.recentWarnings - counts.recentWarnings);
                    counts.recentErrors = Math.max(0, cache.recentErrors - counts.recentErrors);
                    internalSetSubscriptionCounts(key, counts.agttype, counts.getSubscription(),
                            counts.recentWarnings, counts.recentErrors);
                }
            }

            evtConn.commit();
            rollbackRequired = false;

            // update the counts
            for (String key : key2SubscriptionCounts_map.keySet()) {

                SubscriptionCounts counts = key2SubscriptionCounts_map.get(key);

                SubscriptionCounts cache = subscription2Counts_map.get(key);
                // The cache object is updated only after commit, and the monitor then receives the
                // new values.
                if (cache != null) {
                    cache.recentWarnings = counts.recentWarnings;
                    cache.recentErrors = counts.recentErrors;
                    // Fire a message off the monitor (including the correct count data)
                    fireAsyncMonitorMessage(role, counts.getSubscription(), counts);
                }
            }

        } catch (SQLException e) {
            rollbackRequired = false;
            handleThrowable(e);
            throw new CdcDatabaseException(e, databaseName);
        } finally {
            if (rollbackRequired) {
                handleThrowable();
            }
        }
    }

    /**
     * Rolls back the open transaction and traces the cause. A rollback failure is traced instead
     * of thrown, so callers still raise their own CdcDatabaseException.
     */
    private void handleThrowable(SQLException e) {
        if (evtConn != null) {
            try {
                evtConn.rollback();
                Trace.traceAlways(e);
            } catch (SQLException e1) {
                Trace.traceAlways(e1);
            }
        }

    }

    /**
     * Used from finally blocks when something other than an SQLException, such as an
     * AssertionError, aborted the transaction. It rolls back without catching that error, which
     * keeps propagating.
     */
    private void handleThrowable() {
        if (evtConn != null) {
            try {
                evtConn.rollback();
                Trace.traceAlways("Unchecked exception occurred updating event log. "
                        + "The event log changes are rolled back.");
            } catch (SQLException e1) {
                Trace.traceAlways(e1);
            }
        }

    }

    /**
     * The key is the agent type's SQL value followed by the subscription name, so value R and name
     * ORDERS give RORDERS. The combined type is rejected only when assertions are enabled.
     */
    private String computeSubscriptionCountsKey(EventAgentType evtAgtType, String subscription) {
        assert (evtAgtType != EventAgentType.COMBINED);

        return evtAgtType.getSqlValue() + subscription;
    }

    /**
     * Same concatenation for a role, and the form used by the counts cache, so value R and name
     * ORDERS give RORDERS.
     */
    private String computeSubscriptionCountsKey(SubscriptionRole role, String subscription) {
        return role.getSqlValue() + subscription;
    }

    /**
     * Call when a subscription is deleted. This method removes all the events
     * for the subscription as well as removing the entry in the counters table
     *
     * @param role
     * @param subscription
     */

    public synchronized void subscriptionDeleted(final SubscriptionRole role, final String subscription) {
        boolean rollbackRequired = true;
        try {

            if (evtConn == null) {
                openConnection();
            }

            int[] recordIds = new int[getRecordCount()];
            long[] eventIdentities = new long[getRecordCount()];

            EventAgentType evtAgtType = EventAgentType.forSubscriptionRole(role);

            // A time of -1 selects every active event of the subscription regardless of age.
            int recCount = countEvents(recordIds, eventIdentities, evtAgtType, subscription, -1);

            performDelete(recCount, recordIds, eventIdentities);

            // remove the counts from the count table

            PreparedStatement ps = evtConn.prepareStatement(SQL_DELETE_COUNTS);

            ps.setString(1, evtAgtType.getSqlValue());
            ps.setString(2, subscription);
            ps.executeUpdate();

            DbUtils.closeStatement(ps);
            evtConn.commit();
            rollbackRequired = false;

            // The cache entry is removed only after commit.
            String key = computeSubscriptionCountsKey(evtAgtType, subscription);
            subscription2Counts_map.remove(key);
        } catch (SQLException e) {
            rollbackRequired = false;
            handleThrowable(e);
            throw new CdcDatabaseException(e, databaseName);
        } finally {
            if (rollbackRequired) {
                handleThrowable();
            }
        }
    }

    /**
     * Frees recCount slots with four statements inside the caller's transaction. It removes their
     * identities from ts_active_list, marks the ts_events rows inactive with identity 0, deletes
     * their cause messages and adds the recIds to ts_free_list. The rows stay in ts_events so
     * getRecId can reuse their recIds, and a zero or negative count does nothing.
     */
    private void performDelete(int recCount, int[] recordIds, long[] eventIdentities)
            throws SQLException {
        if (recCount <= 0) {
            return;
        }

        StringBuilder active_buf = new StringBuilder(
                "delete from ts_active_list where identity in (");
        StringBuilder events_buf = new StringBuilder(
                "update ts_events set active = false, identity = 0 where recId in (");
        StringBuilder msgs_buf = new StringBuilder(
                "delete from ts_eventmsgs where recId in (");
        StringBuilder free_buf = new StringBuilder(
                "insert into ts_free_list values (?)");

        // Identities and recIds are joined into IN lists; with recIds 4 and 9, the message
        // statement becomes delete from ts_eventmsgs where recId in (4,9).
        for (int i = 0; i < recCount; i++) {
            if (i != 0) {
                active_buf.append(',');
                events_buf.append(',');
                msgs_buf.append(',');
            }
            active_buf.append(eventIdentities[i]);
            events_buf.append(recordIds[i]);
            msgs_buf.append(recordIds[i]);
        }

        active_buf.append(')');
        events_buf.append(')');
        msgs_buf.append(')');

        Statement stmt = evtConn.createStatement();

        // remove the identities from the active list
        int rowsAffected = stmt.executeUpdate(active_buf.toString());
        // Each identity and recId must match exactly one row. A shortfall means the tables
        // disagree, and the AssertionError makes the caller roll back.
        if (rowsAffected != recCount) {
            throw new AssertionError(Integer.toString(rowsAffected)
                    + " rows affected out of " + Integer.toString(recCount) + ".");
        }

        // mark the events inactive
        rowsAffected = stmt.executeUpdate(events_buf.toString());
        if (rowsAffected != recCount) {
            throw new AssertionError(Integer.toString(rowsAffected)
                    + " rows affected out of " + Integer.toString(recCount) + ".");
        }

        // remove all messages associated with the old event
        rowsAffected = stmt.executeUpdate(msgs_buf.toString());

        DbUtils.closeStatement(stmt);

        // The free-list inserts run as one batch with the recIds as parameters. The message delete
        // before them is not checked, because an event may have any number of cause rows,
        // including none.
        PreparedStatement pstmt = evtConn.prepareStatement(free_buf.toString());
        for (int i = 0; i < recCount; i++) {
            pstmt.setInt(1, recordIds[i]);
            pstmt.addBatch();
        }
        pstmt.executeBatch();

        DbUtils.closeStatement(pstmt);
    }

    /**
     * Forwards to the cached counts object's subscriptionStarting; nothing happens when no counts
     * are cached for the role and name.
     */
    public synchronized void subscriptionStarting(SubscriptionRole role, String subscription) {
        SubscriptionCounts counts = getSubscriptionCounts(role, subscription);
        if (counts != null) {
            counts.subscriptionStarting();
        }
    }

    /**
     * Moves the events and counts of a subscription from oldName to newName.
     */
    public synchronized void subscriptionNameChanged(SubscriptionRole role, String oldName, String newName) {
        boolean rollbackRequired = true;
        try {

            if (evtConn == null) {
                openConnection();
            }

            // Event and counts rows are matched on the role's SQL value in agttype, in both
            // renames.
            String sql = "update ts_events set subscription = ? where agttype = ? and subscription = ?";
            PreparedStatement statement = evtConn.prepareStatement(sql);

            statement.setString(1, newName);
            statement.setString(2, role.getSqlValue());
            statement.setString(3, oldName);

            int rowsAffected = statement.executeUpdate();

            DbUtils.closeStatement(statement);

            sql = "update ts_counts set subscription = ? where agttype = ? and subscription = ?";
            statement = evtConn.prepareStatement(sql);

            statement.setString(1, newName);
            statement.setString(2, role.getSqlValue());
            statement.setString(3, oldName);

            rowsAffected = statement.executeUpdate();

            DbUtils.closeStatement(statement);

            evtConn.commit();
            // no more rollbacks
            rollbackRequired = false;
            // Update cache

            String oldKey = computeSubscriptionCountsKey(role, oldName);
            // The cache entry moves to the new key with its recent counts, only after commit.
            SubscriptionCounts oldCounts = subscription2Counts_map.remove(oldKey);

            int errors = 0;
            int warnings = 0;
            if (oldCounts != null) {
                warnings = oldCounts.recentWarnings;
                errors = oldCounts.recentErrors;
            }
            String newKey = computeSubscriptionCountsKey(role, newName);
            SubscriptionCounts newCounts = new SubscriptionCounts(newKey, role, newName, warnings, errors);
            // A missing old entry has no ts_counts row, so the new name gets no cached counts.
            if (oldCounts != null) {
                subscription2Counts_map.put(newKey, newCounts);
            }
        } catch (SQLException e) {
            rollbackRequired = false;
            handleThrowable(e);
            throw new CdcDatabaseException(e, databaseName);
        } finally {
            if (rollbackRequired) {
                handleThrowable();
            }
        }
    }

    /**
     * Returns -1 when there is no exception, and otherwise the ts_strings id of its stack trace
     * text.
     */
    private int getStringsId(Throwable exception, Map<String, Integer> allocatedStrings)
            throws SQLException {

        int stringsid = -1;

        if (exception != null) {

            String exceptionStack = extractStackTrace(exception);
            stringsid = getStringsId(exceptionStack, allocatedStrings);
        }
        return stringsid;
    }

    /**
     * Joins whole frames as a tab, "at", the frame and a newline, until one more would take the
     * text past LEN_TRACEMSG bytes in UTF-8, the size of the stringval column. Frames of 100 bytes
     * each fit 35 times (3500 bytes), and the 36th would reach 3600 and ends the loop. The
     * exception's message and causes are not included.
     */
    private String extractStackTrace(Throwable exception) {
        StackTraceElement[] traceElements = exception.getStackTrace();

        StringBuilder builder = new StringBuilder();

        int utf8Length = 0;

        for (int i = 0; i < traceElements.length; i++) {
            StackTraceElement traceElement = traceElements[i];
            try {
                String traceString = "\tat " + traceElement.toString() + "\n";

                byte[] bytes = traceString.getBytes("UTF-8");
                if (utf8Length + bytes.length > LEN_TRACEMSG) {
                    break;
                }
                builder.append(traceString);
                utf8Length += bytes.length;
            } catch (UnsupportedEncodingException e) {
                // we will continue until the buffer is full
            }
        }

        return builder.toString();
    }

    /**
     * Resolves a string to its ts_strings id by checking the committed map first, then strings
     * added earlier in the same event. Only if both miss does it insert a new row with
     * nextStringId. Checking allocatedStrings keeps an event that repeats a key in its cause chain
     * from inserting the same text twice.
     */
    private int getStringsId(String s, Map<String, Integer> allocatedStrings)
            throws SQLException {

        int stringsid;
        Integer cachedId;

        cachedId = m_string2id_map.get(s);

        if (cachedId != null) {
            stringsid = cachedId;
        } else {
            cachedId = allocatedStrings.get(s);
            if (cachedId != null) {
                stringsid = cachedId;
            } else {
                // insert into ts_strings
                insertStringStatement.setInt(1, nextStringId);
                stringsid = nextStringId++;
                insertStringStatement.setString(2, s);

                insertStringStatement.executeUpdate();

                Integer stringsIdObj = stringsid;
                allocatedStrings.put(s, stringsIdObj);
            }
        }
        return stringsid;
    }

    /**
     * This method is used to deserialize event message parms from a byte buffer
     *
     * @param encodedParms
     * @return The object array or null if unable to decode to a single
     *         dimensional object array
     */
    private Object[] decodeMessageParms(final byte[] encodedParms) {
        Object[] messageParms = null;

        // Reads one Java-serialized object and casts it to Object[]. Null or empty input, a read
        // failure or a different type all yield null, which cause formatting treats as no
        // arguments.
        if (encodedParms != null && encodedParms.length > 0) {

            ByteArrayInputStream bistr = new ByteArrayInputStream(encodedParms);

            try {
                ObjectInputStream oistr = new ObjectInputStream(bistr);
                messageParms = (Object[]) oistr.readObject();
            } catch (Exception e) {
                Trace.traceAlways(e);
                messageParms = null;
            }
        }

        return messageParms;
    }

    // connects and creates tables if needed
    synchronized void openConnection() {
        // Does nothing when already open, so every lazy-open site can call it freely. Otherwise it
        // connects, creates ts_counts if needed, prepares the shared statements and reloads the
        // caches from the tables; any SQLException is rethrown as CdcDatabaseException.
        if (evtConn != null) {
            // already opened by someone
            return;
        }
        // The system property, when set, overrides the default embedded URL. The default places
        // the database under the instance's events directory and passes db_max_cache_size as the
        // cache size.
        String dbUrl = System.getProperty(DEV_PB_EVT_URL, "jdbc:pointbase:embedded:events,database.home="
                + TSUtils.getInstanceDir() + File.separator + "events" + ",pbembedded.lic=conf/pbembedded.lic,cache.size="
                + db_max_cache_size);
        evtConn = openConnection(dbUrl);

        try {
            if (evtConn == null) {
                throw new AssertionError("Event connection evtConn must be allocated.");
            }
            if (evtConn.isClosed()) {
                throw new AssertionError("Event connection evtConn must be open.");
            }
            if (evtConn.isReadOnly()) {
                throw new AssertionError("Event connection evtConn must be writable.");
            }
        } catch (SQLException e1) {
            throw new CdcDatabaseException(e1, databaseName);
        }

        try {
            DatabaseMetaData meta = evtConn.getMetaData();
            // Only ts_counts is checked and created here, in schema V04. The underscore is escaped
            // because getTables treats _ in a name pattern as a single-character wildcard.
            ResultSet rs = meta.getTables(null, "V04", "TS\\_COUNTS", null);
            if (!rs.next()) {
                // see if we need to create the ts_counts table
                DbUtils.closeResultSet(rs);
                Statement stmt = evtConn.createStatement();

                stmt.execute(SQL_CREATE_COUNTS_TABLE);
                evtConn.commit();
                DbUtils.closeStatement(stmt);

            }

        } catch (SQLException e) {
            throw new CdcDatabaseException(e, databaseName);
        }

        try {

            // initialize all prepared statements
            insertEventStatement = evtConn.prepareStatement(SQLP_INSERT_EVENT);
            updateEventStatement = evtConn.prepareStatement(SQLP_UPDATE_EVENT);
            insertEventMessages = evtConn.prepareStatement(SQLP_INSERT_EVENTMSGS);
            deleteEventMessages = evtConn.prepareStatement(SQLP_DELETE_EVENTMSGS);
            insertStringStatement = evtConn.prepareStatement(SQLP_INSERT_TRACE);

            reserveActiveIdentity = evtConn.prepareStatement(SQL_RESERVE_ACTIVE_IDENTITY);
            updateActiveIdentity = evtConn.prepareStatement(SQL_UPDATE_ACTIVE_IDENTITY);

            deleteFreeStatement = evtConn.prepareStatement(SQL_DELETE_FREE);

            selectStringsStatement = evtConn.prepareStatement(SQL_QUERY_STRINGS_ID);

            select_min_active = evtConn.prepareStatement(SQL_SELECT_MIN_ACTIVE);

            insertCountsStatement = evtConn.prepareStatement(SQL_INSERT_COUNTS);

            updateCountsStatement = evtConn.prepareStatement(SQL_UPDATE_COUNTS);

            // Loads every stored string into both maps, so formatMessageText and
            // formatExceptionText can resolve ids without a query.
            ResultSet rs = selectStringsStatement.executeQuery();

            String stackTrace;
            int stringsid;
            Integer stringsIdObj;

            while (rs.next()) {
                stringsid = rs.getInt(1);
                stackTrace = rs.getString(2);

                stringsIdObj = new Integer(stringsid);
                m_string2id_map.put(stackTrace, stringsIdObj);
                m_id2string_map.put(stringsIdObj, stackTrace);
            }
            DbUtils.closeResultSet(rs);
            rs = null;
            Statement stmt = null;
            try {
                PreparedStatement recordsCountStmt = evtConn.prepareStatement(SQL_RECORDS_COUNT);
                rs = recordsCountStmt.executeQuery();

                if (!rs.next()) {
                    throw new AssertionError("No results.");
                }
                // Counts every ts_events row, so m_recordCount + 1 is the next recId never yet
                // used.
                m_recordCount = rs.getInt(1);
                DbUtils.closeResultSet(rs);
                rs = null;
                DbUtils.closeStatement(recordsCountStmt);
                stmt = evtConn.createStatement();
                ResultSet maxIdentity_rs = stmt.executeQuery(SQL_SELECT_YOUNGEST_IDENTITY);
                if (!maxIdentity_rs.next()) {
                    throw new AssertionError("No results.");
                }
                // An empty active list gives NULL, which getLong reads as 0, so the first identity
                // handed out is 1.
                m_maxIdentity = maxIdentity_rs.getLong(1);

                ResultSet largestStringsid_rs = stmt.executeQuery(SQL_SELECT_LARGEST_STRINGID);
                if (!largestStringsid_rs.next()) {
                    throw new AssertionError("No results.");
                }
                nextStringId = largestStringsid_rs.getInt(1) + 1;
                DbUtils.closeResultSet(largestStringsid_rs);
            } finally {
                DbUtils.closeResultSet(rs);
                rs = null;
                DbUtils.closeStatement(stmt);
                stmt = null;
            }

            // get the counts into the cache
            try {
                stmt = evtConn.createStatement();
                rs = stmt.executeQuery(SQL_QUERY_COUNTS);
                SubscriptionRole evtAgtType;
                String subscription;
                int warnings;
                int errors;
                String key;
                // Loads one cache entry for each ts_counts row; the internal set and reset methods
                // update the table only for keys found in this cache.
                while (rs.next()) {
                    evtAgtType = SubscriptionRole.forStringVal(rs.getString(1));
                    subscription = rs.getString(2);
                    warnings = rs.getInt(3);
                    errors = rs.getInt(4);
                    key = computeSubscriptionCountsKey(evtAgtType, subscription);
                    subscription2Counts_map.put(key,
                            new SubscriptionCounts(key, evtAgtType, subscription, warnings, errors));
                }

            } finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(stmt);
            }

        } catch (SQLException e) {
            throw new CdcDatabaseException(e, databaseName);
        }
    }

    /**
     * Returns the DDL for all six event-log tables and the events index, as semicolon-separated
     * statements.
     */
    @Override
    public String getTablesCreationStatement() {
        return SQL_CREATE_EVENT_TABLES;
    }

    /**
     * Static, so all instances share the single encoder created by getEncoder.
     */
    private static ParameterEncoder ENCODER = null;

    /**
     * Table DDL
     */
    private static final String SQL_CREATE_EVENT_TABLES = "create table ts_eventmsgs ("
            + "recId int not null," + "msgId int not null," + "resourceKeyId int not null,"
            + "msgparms varbinary(" + LEN_PARAMS + ")," + "constraint ts_eventmsgs_pk primary key (recId,msgId)) "
            + "ORGANIZATION INDEX\n" + ";create table ts_events ("
            + "recId int not null,"
            + "active boolean," + "identity bigint not null, " + "agttype char not null,"
            + "subscription varchar(" + LEN_SUBSCRIPTION + ") not null," + "eventtime timestamp not null,"
            + "eventid int not null," + "eventmsgparms varbinary(" + LEN_PARAMS + ")," + "originator char("
            + LEN_ORIGINATOR + ") not null," + "bookmark varchar(" + LEN_BOOKMARK + ") not null," + "sqlerror varchar("
            + LEN_SQL_STATE + ")," + "sqlcode int," + "tracemsg varchar(" + LEN_EXCEPTION_MSG + "),"
            + "traceid int," + "constraint ts_events_pk primary key (recId)) ORGANIZATION INDEX\n"
            + ";create index ts_events_idx on ts_events (agttype, subscription, eventtime asc)\n"
            + ";create table ts_active_list ("
            + "identity bigint not null," + "recId int not null "
            + "constraint ts_active_pk primary key (identity)) ORGANIZATION INDEX\n"
            + ";create table ts_free_list (" + "recId int not null " + "constraint ts_free_pk primary key (recId)) "
            + "ORGANIZATION INDEX\n"
            + ";create table ts_strings ( stringsid int, stringval varchar(" + LEN_TRACEMSG + "), constraint ts_strings_pk"
            + " primary key (stringsid)) ORGANIZATION INDEX\n" + ";create table ts_counts ("
            + "agttype char not null," + "subscription varchar(" + LEN_SUBSCRIPTION + ") not null," + "warnings int not null,"
            + "errors int not null," + "constraint ts_properties_pk primary key (agttype,subscription)) "
            + "ORGANIZATION INDEX\n";

    /**
     * Same definition as the ts_counts part of the full DDL, used by openConnection when ts_counts
     * is absent.
     */
    private static final String SQL_CREATE_COUNTS_TABLE = "create table ts_counts ("
            + "agttype char not null," + "subscription varchar(" + LEN_SUBSCRIPTION + ") not null,"
            + "warnings int not null," + "errors int not null," + "constraint ts_properties_pk primary key "
            + "(agttype,subscription)) ORGANIZATION INDEX\n";

    /**
     * Cache size embedded in the default database URL.
     */
    private final int db_max_cache_size;

    /**
     * Number of ts_events rows, active or not; the delete paths use it as array capacity.
     */
    protected int getRecordCount() {
        return m_recordCount;
    }

    /**
     * Zeroes the recent counts of a named subscription in ts_counts and then in the cache; a null
     * or empty name is ignored. A subscription without cached counts only commits an empty
     * transaction.
     */
    public synchronized void resetSubscriptionCounts(SubscriptionRole role, String subscriptionName) {
        if ((subscriptionName == null) || "".equals(subscriptionName)) {
            return;
        }
        boolean rollbackRequired = true;
        try {
            String key = computeSubscriptionCountsKey(role, subscriptionName);
            SubscriptionCounts counts = internalResetSubscriptionCounts(key, role, subscriptionName);
            evtConn.commit();
            rollbackRequired = false;
            // update the cache if necessary
            if (null != counts) {
                counts.recentWarnings = 0;
                counts.recentErrors = 0;
            }

        } catch (SQLException e) {
            rollbackRequired = false;
            handleThrowable(e);
            throw new CdcDatabaseException(e, databaseName);
        } finally {
            if (rollbackRequired) {
                handleThrowable();
            }
        }
    }

    /**
     * Writes zeros for a cached key and returns the cached object unchanged, so the caller zeroes
     * it after commit; exactly one ts_counts row must match. When the key is not cached, it
     * returns null without touching the table.
     */
    private SubscriptionCounts internalResetSubscriptionCounts(String key, SubscriptionRole role, String subscription)
            throws SQLException {
        SubscriptionCounts counts = subscription2Counts_map.get(key);
        if (counts == null) {
            return null;
        }
        updateCountsStatement.setInt(1, 0);
        updateCountsStatement.setInt(2, 0);
        updateCountsStatement.setString(3, role.getSqlValue());
        updateCountsStatement.setString(4, subscription);

        int rowsAffected = updateCountsStatement.executeUpdate();
        if (rowsAffected != 1) {
            // We cannot proceed and are in an unknown state.
            throw new AssertionError(Integer.toString(rowsAffected) + " rows affected.");
        }
        updateCountsStatement.clearParameters();
        return counts;
    }

    /**
     * Writes the given warning and error counts for a cached key and returns the cached object
     * unchanged; exactly one row must match. It returns null with no write when the key is not
     * cached.
     */
    private SubscriptionCounts internalSetSubscriptionCounts(String key, SubscriptionRole role, String subscriptionName,
            int warnings, int errors) throws SQLException {
        SubscriptionCounts counts = subscription2Counts_map.get(key);
        if (counts == null) {
            return null;
        }
        updateCountsStatement.setInt(1, warnings);
        updateCountsStatement.setInt(2, errors);
        updateCountsStatement.setString(3, role.getSqlValue());
        updateCountsStatement.setString(4, subscriptionName);

        int rowsAffected = updateCountsStatement.executeUpdate();
        if (rowsAffected != 1) {
            // We cannot proceed and are in an unknown state.
            throw new AssertionError(Integer.toString(rowsAffected) + " rows affected.");
        }
        updateCountsStatement.clearParameters();
        return counts;
    }

    /**
     * Returns the live cached object, which later events and clears keep changing, or null when
     * nothing is cached for the key.
     */
    public synchronized SubscriptionCounts getSubscriptionCounts(SubscriptionRole role, String subscription) {
        String key = computeSubscriptionCountsKey(role, subscription);
        return subscription2Counts_map.get(key);

    }

    @Override
    public String getAdminUser() {
        return "PBSYSADMIN";
    }

    @Override
    public String getPublicPwd() {
        return "<PUBLIC_PASSWORD>";
    }

    @Override
    public String getRole() {
        return "MDMANAGER";
    }

    @Override
    public String getAdminPwd() {
        return "<ADMIN_PASSWORD>";
    }

    /**
     * The schema name V04 is also the schema searched for ts_counts in openConnection.
     */
    @Override
    public String getUser() {
        return "V04";
    }

    @Override
    public String getPassword() {
        return "<PASSWORD>";
    }

}
