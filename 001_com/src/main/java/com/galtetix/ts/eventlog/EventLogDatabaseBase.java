/*
 * Keeps a bounded event log in an embedded database. logEvent writes each event as one ts_events
 * row, plus one ts_eventmsgs row per link of its cause chain, and the query, print and count
 * methods read active rows back and format their text. Record slots are recycled: ts_active_list
 * maps each live identity to its record, ts_free_list holds records released by the clear and
 * delete methods, and once max_events_retain records exist the oldest active record is
 * overwritten. Stack traces and resource keys are interned in ts_strings, and per-subscription
 * warning and error counts live in ts_counts; both are mirrored in memory. The writing methods
 * commit on evtConn before they change any in-memory cache.
 */
package com.galtetix.ts.eventlog;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.cdcpbdatabase.CdcDatabase;
import com.galtetix.ts.cdcpbdatabase.CdcDatabaseException;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.event.Event;
import com.galtetix.ts.event.EventOrigin;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.event.ModuleEventType;
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.CdcResourceBundleProvider;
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
import java.util.Map.Entry;
import java.util.Set;

public class EventLogDatabaseBase extends CdcDatabase implements MetadataConstants {

	/**
	 * Stored in place of a null or over-long bookmark, because the bookmark column is declared not
	 * null. It also stands for absent cause parameters.
	 */
	private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

	/**
	 * Prepared in openConnection and cleared by close. logEvent uses the update form when it
	 * reuses a record and the insert form when the record is new.
	 */
	private PreparedStatement m_sqlParamInsertStatement = null;
	private PreparedStatement m_sqlParamUpdateStatement = null;

	/**
	 * Write and remove the cause-chain rows in ts_eventmsgs for one record id.
	 */
	private PreparedStatement m_sqlparmInsertMessages = null;
	private PreparedStatement m_sqlDeleteMessages = null;

	/**
	 * Write ts_counts rows. The update form is also used to reset counts and to store reduced
	 * counts.
	 */
	private PreparedStatement updateCountsStatement = null;
	private PreparedStatement insertCountsStatement = null;

	/**
	 * insertStringStatement interns new strings. m_sqlSelectStrings reads the whole ts_strings
	 * table once, when the connection opens.
	 */
	private PreparedStatement insertStringStatement = null;
	private PreparedStatement m_sqlSelectStrings = null;

	// Event log connection
	protected Connection evtConn = null;

	/**
	 * Number of ts_events rows, active or not. Rows are only ever deactivated, never deleted, so a
	 * new record takes the id m_recordCount + 1. Loaded in openConnection, and raised in logEvent
	 * only after a commit that inserted a NEW record.
	 */
	private int m_recordCount;

	/** Mapping of string to string ID */
	private final Map<String, Integer> m_string2id_map;
	/** Mapping of string ID to string */
	private final Map<Integer, String> m_id2string_map;
	/**
	 * Next unused string ID
	 **/
	protected int nextStringId = -1;
	/**
	 * Retention window from the constructor. Once m_recordCount reaches it, getRecId overwrites
	 * the oldest active record instead of adding a new one. Example: with a window of 500 and 500
	 * records, the next event reuses the record of the oldest identity.
	 */
	protected int max_events_retain;
	/**
	 * In-memory copy of ts_counts, keyed by computeSubscriptionCountsKey. The writing methods
	 * change it only after their transaction commits, so a rollback leaves it matching the table.
	 */
	private final Map<String, SubscriptionCounts> subscription2Counts_map = new HashMap<String, SubscriptionCounts>();

	/**
	 * max() of an empty table yields SQL NULL, which getInt reads as 0, so the first interned
	 * string gets id 1.
	 */
	public static final String SQL_SELECT_LARGEST_STRINGID = "select max(stringsid) from ts_strings";
	/**
	 * On an empty active list, getLong reads the NULL as 0, so the next event gets identity 1.
	 */
	public static final String SQL_SELECT_YOUNGEST_IDENTITY = "select max(identity) from ts_active_list";
	/**
	 * Read by getOldestIdentity, which turns a NULL result into -1.
	 */
	public static final String SQL_SELECT_OLDEST_IDENTITY = "select min(identity) from ts_active_list";
	/**
	 * Links a new identity to its record when the record is new or was taken from the free list.
	 */
	public static final String SQL_RESERVE_ACTIVE_IDENTITY = "insert into ts_active_list(identity, recId) values(?,?)";
	/**
	 * Moves the oldest active-list row over to the new identity and record when that oldest record
	 * is overwritten.
	 */
	public static final String SQL_UPDATE_ACTIVE_IDENTITY = "update ts_active_list set (identity, recId) = values(?,?) where identity = ?";
	/**
	 * Removes a record from the free list once getNextIdentity has reused it.
	 */
	public static final String SQL_DELETE_FREE = "delete from ts_free_list where recId = ?";
	public static final String SQL_SELECT_OLDER_IDENTITIES = "select * from ts_active_list where identity < ?";
	/**
	 * Picks the lowest freed record id. A NULL result on an empty list reads as 0, which getRecId
	 * treats as no free record.
	 */
	public static final String SQL_SELECT_NEXT_FREE = "select min(recId) from ts_free_list";
	/**
	 * Finds the record that holds a given identity; getRecId uses it to locate the record to
	 * overwrite.
	 */
	public static final String SQL_SELECT_MIN_ACTIVE = "select recId from ts_active_list where ? = identity";


	/**
	 * The two string maps are created before openConnection, because openConnection fills them
	 * from ts_strings. An SQL failure while opening surfaces from the constructor as
	 * CdcDatabaseException.
	 */
	EventLogDatabaseBase(int db_max_cache_size, int windowSize) {
		super("Event Log");
		this.db_max_cache_size = db_max_cache_size;
		max_events_retain = windowSize;
		m_string2id_map = new HashMap<String, Integer>();
		m_id2string_map = new HashMap<Integer, String>();
		loadDriver();
		openConnection();
	}


	/**
	 * Shuts the connection and forgets the statements prepared on it. The in-memory caches are
	 * kept. The logging, query and clear methods find evtConn null afterwards and reopen through
	 * openConnection, which prepares the statements again.
	 */
	public synchronized void close() {
		if (evtConn != null) {
			shutdown(evtConn);
			m_sqlParamInsertStatement = null;
			m_sqlParamUpdateStatement = null;
			m_sqlparmInsertMessages = null;
			m_sqlDeleteMessages = null;
			updateCountsStatement = null;
			insertCountsStatement = null;
			insertStringStatement = null;
			m_sqlSelectStrings = null;
			evtConn = null;
		}
	}

	/**
	 * Log a CDC module event.
	 * 
	 * @param eventType
	 *            EventType based on EventID.
	 * @param eventMsgParms
	 *            object array filled with any parameters specified in the
	 *            EventType template.
	 */
	public synchronized void logEvent(ModuleEventType eventType,
			Object[] eventMsgParms, LocalizableString eventCause,
			EventAgentType evtAgtType, String subscription, String originator,
			Throwable exception, byte[] bookmark, long currentTimeMillis) {
		// Stays true until commit. If an unchecked exception escapes, the finally block rolls
		// back. The SQLException path rolls back itself and clears the flag first, so the
		// transaction is not rolled back twice.
		boolean rollbackRequired = true;
		// Reopening after close also re-prepares the statements used below.
		if (evtConn == null) {
			openConnection();
		}

		// make sure the encoder is initialized
		getEncoder();

		// Fits the inputs to their columns. A null subscription or originator becomes an empty
		// string, and a null bookmark becomes an empty array.
		subscription = validateSubscription(subscription);
		byte[] encodedParms = ENCODER.encode(eventMsgParms);
		originator = validateOriginator(originator);
		bookmark = validateBookmark(bookmark);

		/* Allocate all strings that were not allocated previously */
		Map<String, Integer> allocatedStrings = new HashMap<String, Integer>();
		try {
			// The order matters. The oldest identity is read first, because getRecId needs it to
			// choose a record to overwrite and getNextIdentity needs it to retire that identity.
			// Both run before any event row is written.
			long oldest = getOldestIdentity();
			RecordInfo recInfo = getRecId(oldest);
			long identity = getNextIdentity(oldest, recInfo);
			// Interns the exception's stack trace in ts_strings, or yields -1 when there is no
			// exception. New ids go only into allocatedStrings until commit.
			int traceid = getStringsId(exception, allocatedStrings);

			String exceptionMessage = "";
			String sqlState = "";
			int sqlcode = 0;
			// At the end of the identity range, the caller's event is replaced by a single
			// EVENT_ID_EXHAUSTION event. It carries the product name, is logged for the combined
			// agent type and has no exception, cause or bookmark.
			if (identity == Long.MAX_VALUE) {
				exceptionMessage = "Event Log internal limits have been reached. Stop the instance, backup and delete the events folder, and restart. No further events can be processed.";
				Trace.traceAlways(exceptionMessage);
				eventType = EventType.EVENT_ID_EXHAUSTION;
				exception = null;
				eventMsgParms = new Object[] { TransformationServerProduct
						.getProductName() };
				encodedParms = ENCODER.encode(eventMsgParms);
				eventCause = null;
				evtAgtType = EventAgentType.COMBINED;
				bookmark = null;
			}
			// Only SQL exceptions supply a SQL state, cut to SQL_SIZE_SQL_ERROR characters, and a
			// vendor code. Other events keep an empty state and code 0.
			if (exception != null && exception instanceof SQLException) {
				SQLException sqlException = (SQLException) exception;
				sqlState = validateSqlState(sqlException.getSQLState());
				sqlcode = sqlException.getErrorCode();
			}
			exceptionMessage = validateExceptionMessage(exception);
			// Free and overwritten records already have a row, so that row is updated in place,
			// with parameter 14 as the WHERE recId. A NEW record is inserted with recId as
			// parameter 1. Both forms mark the row active.
			if (recInfo.recType != RecordInfoType.NEW) {
				/* Reuse existing row */
				m_sqlParamUpdateStatement.setBoolean(1, true);
				m_sqlParamUpdateStatement.setLong(2, identity);
				// agttype is a single-character column, so only the first character of the SQL
				// value is stored.
				m_sqlParamUpdateStatement.setString(3, evtAgtType
						.getSqlValue().substring(0, 1));
				m_sqlParamUpdateStatement.setString(4, subscription);
				m_sqlParamUpdateStatement.setTimestamp(5, new Timestamp(
						currentTimeMillis));
				m_sqlParamUpdateStatement.setInt(6, eventType.getId());
				m_sqlParamUpdateStatement.setBytes(7, encodedParms);
				m_sqlParamUpdateStatement.setString(8, originator);
				m_sqlParamUpdateStatement.setBytes(9, bookmark);
				m_sqlParamUpdateStatement.setString(10, sqlState);
				m_sqlParamUpdateStatement.setInt(11, sqlcode);
				m_sqlParamUpdateStatement.setString(12, exceptionMessage);
				m_sqlParamUpdateStatement.setInt(13, traceid);
				m_sqlParamUpdateStatement.setInt(14, recInfo.recId);
				int rowsAffected = m_sqlParamUpdateStatement
						.executeUpdate();
				// Any count other than one is raised as an AssertionError. Being unchecked, it
				// reaches the finally block, which rolls the event back.
				if (rowsAffected != 1) {
					throw new AssertionError(Integer.toString(rowsAffected)
							+ " rows affected.");
				}
			} else {
				m_sqlParamInsertStatement.setInt(1, recInfo.recId);
				m_sqlParamInsertStatement.setBoolean(2, true);
				m_sqlParamInsertStatement.setLong(3, identity);
				m_sqlParamInsertStatement.setString(4, evtAgtType
						.getSqlValue().substring(0, 1));
				m_sqlParamInsertStatement.setString(5, subscription);
				m_sqlParamInsertStatement.setTimestamp(6, new Timestamp(
						currentTimeMillis));
				m_sqlParamInsertStatement.setInt(7, eventType.getId());
				m_sqlParamInsertStatement.setBytes(8, encodedParms);
				m_sqlParamInsertStatement.setString(9, originator);
				m_sqlParamInsertStatement.setBytes(10, bookmark);
				m_sqlParamInsertStatement.setString(11, sqlState);
				m_sqlParamInsertStatement.setInt(12, sqlcode);
				m_sqlParamInsertStatement.setString(13, exceptionMessage);
				m_sqlParamInsertStatement.setInt(14, traceid);

				m_sqlParamInsertStatement.executeUpdate();
			}

			LocalizableString ls = eventCause;
			// The cause rows go under the same record id. Any rows the record held before were
			// deleted in getNextIdentity.
			storeLocalizableCause(recInfo.recId, ls, allocatedStrings);

			// Counts are kept only for agent types that map to a subscription role. Inside
			// updateSubscriptionCounts, they are also kept only for non-empty subscription names.
			SubscriptionCounts counts = null;
			SubscriptionRole role = SubscriptionRole
					.forEventAgentType(evtAgtType);
			if (role != null) {
				counts = updateSubscriptionCounts(eventType, role, subscription);
			}

			// In-memory state changes only after this commit. The identity counter, the record
			// count for NEW records and the strings interned during this call are published here,
			// so a rolled-back event leaves no trace in the caches.
			evtConn.commit();
			rollbackRequired = false;
			++m_maxIdentity;
			if (recInfo.recType == RecordInfoType.NEW)
				++m_recordCount;
			Set<Entry<String, Integer>> entrySet = allocatedStrings.entrySet();
			Integer id;
			String s;
			for (Entry<String, Integer> entry : entrySet) {
				id = entry.getValue();
				s = entry.getKey();
				m_string2id_map.put(s, id);
				m_id2string_map.put(id, s);
			}

			// The cached counts object is raised here to match what updateSubscriptionCounts
			// already wrote to the table. Information events raise only the since-start total. Any
			// other severity throws NecessityException, and by then the event has already been
			// committed.
			if (counts != null) {
				int eventCount = -1;
				switch (eventType.getSeverity()) {
				case 2: // error
					++counts.recentErrors;
					++counts.errorCountSinceStart;
					eventCount = counts.recentErrors;
					break;
				case 4: // information
					++counts.infoCountSinceStart;
					break;
				case 16: // warning
					++counts.recentWarnings;
					++counts.warningCountSinceStart;
					eventCount = counts.recentWarnings;
					break;
				default:
					throw new NecessityException(
							"No support for eventType with event severity "
									+ eventType.getSeverity());
				}
				// Registers the counts object that updateSubscriptionCounts created for the first
				// counted event of a subscription.
				subscription2Counts_map.put(counts.key, counts);
				// Monitor updates are throttled by the new recent count. They are sent for counts
				// 1 to 5, 10, 100, 1000 and 10000, then for every multiple of 100000. Example: the
				// 7th warning sends nothing, while the 100th and the 300000th each send one.
				// Information events leave the count at -1 and never send.
				switch (eventCount) {
				case -1:
					break;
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
					if (0 == eventCount % 100000) {
						fireAsyncMonitorMessage(role, subscription, counts);
					}
					break;
				}
			}
		} catch (SQLException e) {
			// handleThrowable(e) has already rolled back, so the flag is cleared to keep the
			// finally block from rolling back again.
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
	 * Return encoder or instantiate a new encoder if not already allocated.
	 * 
	 * @return single instance {@link ParameterEncoder}.
	 */
	synchronized private ParameterEncoder getEncoder() {
		// The encoder is static and shared by all instances. It is created on first use with the
		// parameter column size and a localized truncation marker.
		if (ENCODER == null) {
			ENCODER = new ParameterEncoder(
					EventLogDatabaseBase.SQL_SIZE_PARAMS,
					TSUtils.getLocalizedString(
							ResourceKey.Parameter_Truncated));
		}
		return ENCODER;
	}

	/**
	 * Reduce length to a maximum of SQL_SIZE_EXCEPTION_MSG
	 * 
	 * @param exception
	 */
	private String validateExceptionMessage(Throwable exception) {
		// Returns null when there is no exception or it has no message. Otherwise it returns at
		// most SQL_SIZE_EXCEPTION_MSG characters; for example, a 620-character message keeps its
		// first 500.
		String exceptionMessage = null;
		if ((exception != null)) {
			if (exception.getMessage() != null) {
				exceptionMessage = exception.getMessage();
				if (exceptionMessage.length() > SQL_SIZE_EXCEPTION_MSG) {
					exceptionMessage = exceptionMessage.substring(0,
							SQL_SIZE_EXCEPTION_MSG);
				}
			}
		}
		return exceptionMessage;
	}

	/**
	 * Reduces length to a maximum of SQL_SIZE_SQL_ERROR
	 */
	private String validateSqlState(String state) {
		// A null state passes through unchanged and is bound as SQL NULL.
		if (state != null) {
			if (state.length() > SQL_SIZE_SQL_ERROR) {
				state = state.substring(0, SQL_SIZE_SQL_ERROR);
			}
		}
		return state;
	}

	/**
	 * Null becomes empty because originator is declared not null. Longer values are cut to
	 * SQL_SIZE_ORIGINATOR (128) characters.
	 */
	private String validateOriginator(String originator) {
		if (originator == null) {
			originator = "";
		} else if (originator.length() > SQL_SIZE_ORIGINATOR) {
			originator = originator.substring(0, SQL_SIZE_ORIGINATOR);
		}
		return originator;
	}

	/**
	 * An over-long name is traced and replaced by an empty string, not truncated. The event is
	 * then filed as having no subscription, so no counts are kept for it.
	 */
	private String validateSubscription(String subscription) {
		if (subscription == null) {
			subscription = "";
		} else if (subscription.length() > SQL_SIZE_SUBSCRIPTION) {
			Trace.traceAlways(
					"Internal error; subscription name provided is too long: "
							+ subscription);
			subscription = "";
		}
		return subscription;
	}

	/**
	 * Null becomes the empty array because the bookmark column is declared not null.
	 */
	private byte[] validateBookmark(byte[] bookmark) {
		if (bookmark == null) {
			bookmark = EMPTY_BYTE_ARRAY;
		} else if (bookmark.length > SQL_SIZE_BOOKMARK) {
			// Too long to store; an empty bookmark is stored instead.
			bookmark = EMPTY_BYTE_ARRAY;
		}
		return bookmark;
	}

	/**
	 * Writes the subscription's counts to ts_counts, raised for this event, but leaves the cached
	 * object untouched; logEvent applies the same increase after commit. Returns null for an empty
	 * subscription. Example: with 3 cached warnings, a warning event writes 4, and the cache says
	 * 3 until the commit.
	 */
	private SubscriptionCounts updateSubscriptionCounts(
			ModuleEventType eventType, SubscriptionRole role,
			String subscription) throws SQLException {

		SubscriptionCounts counts;
		if (subscription == null || "".equals(subscription))
			return null;

		String key = computeSubscriptionCountsKey(role, subscription);
		counts = subscription2Counts_map.get(key);
		// A subscription not yet cached is taken to have no row, so it is inserted. The new object
		// is not put into the map here; logEvent does that after commit.
		boolean update = true;
		if (counts == null) {
			counts = new SubscriptionCounts(key, role, subscription);
			update = false;
		}

		int warningCount = counts.recentWarnings;
		int errorCount = counts.recentErrors;

		// Information and other severities write the counts unchanged.
		switch (eventType.getSeverity()) {
		case 2: // error
			errorCount++;
			break;
		case 16: // warning
			warningCount++;
			break;
		}
		try {
			if (update) {
				this.updateCountsStatement.setInt(1, warningCount);
				this.updateCountsStatement.setInt(2, errorCount);
				this.updateCountsStatement.setString(3, role.getSqlValue());
				this.updateCountsStatement.setString(4, subscription);
				this.updateCountsStatement.executeUpdate();
				this.updateCountsStatement.clearParameters();
			} else {
				this.insertCountsStatement.setString(1, role.getSqlValue());
				this.insertCountsStatement.setString(2, subscription);
				this.insertCountsStatement.setInt(3, warningCount);
				this.insertCountsStatement.setInt(4, errorCount);
				this.insertCountsStatement.executeUpdate();
				this.insertCountsStatement.clearParameters();
			}
		} catch (SQLException sqe) {
			String sqlstate = sqe.getSQLState();
			// the row already exists; update it instead
			if ("22028".equals(sqlstate)) {
				Trace.trace("Internal error: attempted to insert a row that already existed in table TS_COUNTS for subscription "
						+ subscription
						+ " with event agent type "
						+ role.toString());
				this.updateCountsStatement.setInt(1, warningCount);
				this.updateCountsStatement.setInt(2, errorCount);
				this.updateCountsStatement.setString(3, role.getSqlValue());
				this.updateCountsStatement.setString(4, subscription);
				this.updateCountsStatement.executeUpdate();
				this.updateCountsStatement.clearParameters();
			} else {
				throw sqe;
			}
		}
		return counts;
	}

	private void fireAsyncMonitorMessage(SubscriptionRole role,
			String subscription, SubscriptionCounts counts) {
		// Sends only when the executive and its monitor agent both exist; otherwise the update is
		// dropped. It passes the recent error and warning counts, not the since-start totals.
		ReplicationExecutive re = ReplicationExecutive.getInstance();
		if (re != null) {
			ISSessionsMonitor monitor = re.getMonitorAgent();
			if (monitor != null) {
				monitor.sendEventCountUpdateMsg(role, subscription,
						counts.recentErrors, counts.recentWarnings);
			}
		}
	}

	/**
	 * Writes one ts_eventmsgs row per link in the cause chain, numbered from 1 in chain order, so
	 * formatMessageText can rebuild the text by ordering on msgId. The key is stored as an
	 * interned string id, and the parameters as encoded bytes or an empty array. Example: a cause
	 * with one nested cause writes msgId 1 and 2 for the same recId.
	 */
	private void storeLocalizableCause(int recId, LocalizableString ls,
			Map<String, Integer> allocatedStrings) throws SQLException {
		ParameterEncoder encoder = getEncoder();
		int msgId = 0;
		while (ls != null) {
			++msgId;
			int resourceKeyId = getStringsId(ls.getKeyString(),
					allocatedStrings);
			Object[] lsParms = ls.getParameters();
			byte[] parms = (lsParms == null) ? EMPTY_BYTE_ARRAY : encoder
					.encode(lsParms);
			m_sqlparmInsertMessages.setInt(1, recId);
			m_sqlparmInsertMessages.setInt(2, msgId);
			m_sqlparmInsertMessages.setInt(3, resourceKeyId);
			m_sqlparmInsertMessages.setBytes(4, parms);
			m_sqlparmInsertMessages.executeUpdate();
			ls = ls.getCause();
		}
	}

	/**
	 * Prepared in openConnection. getNextIdentity uses the first three and getRecId uses
	 * select_min_active.
	 */
	protected PreparedStatement reserveActiveIdentity = null;
	protected PreparedStatement updateActiveIdentity = null;
	protected PreparedStatement deleteFreeStatement = null;
	protected PreparedStatement select_min_active = null;
	
	/**
	 * Largest identity handed out. It is loaded in openConnection and raised only after logEvent
	 * commits; getNextIdentity proposes one above it.
	 */
	private long m_maxIdentity;

	/**
	 * Oldest active identity, or -1 if there are no active events.
	 */
	private long getOldestIdentity() throws SQLException {
		// min() always returns exactly one row; a NULL value in it means the active list is empty.
		Statement stmt = null;
		ResultSet nextIdentity_rs = null;
		try {
			stmt = evtConn.createStatement();
			nextIdentity_rs = stmt.executeQuery(SQL_SELECT_OLDEST_IDENTITY);
			if (!nextIdentity_rs.next())
				throw new AssertionError("No results.");
			long oldestIdentity = nextIdentity_rs.getLong(1);
			if (nextIdentity_rs.wasNull())
				oldestIdentity = -1;
			return oldestIdentity;
		} finally {
			DbUtils.closeResultSet(nextIdentity_rs);
			DbUtils.closeStatement(stmt);
		}
	}

	/**
	 * Reserve the next identity for the record described by
	 * <code>recInfo</code> and release what the reused record held.
	 */
	private long getNextIdentity(long oldestIdentity, RecordInfo recInfo) throws SQLException {
		// At the top of the identity range it returns -1 without touching any table.
		if (m_maxIdentity == Long.MAX_VALUE)
			return -1;

		// REUSE_ACTIVE rewrites the oldest active-list row to the new identity. The other cases
		// add a new active-list row for the record.
		long newIdentity = m_maxIdentity + 1;
		int rowsAffected;
		if (recInfo.recType == RecordInfoType.REUSE_ACTIVE) {
			// Overwriting requires at least one active event, so the oldest identity must be
			// positive.
			if (oldestIdentity <= 0)
				throw new AssertionError("Oldest identity is "
						+ Long.toString(oldestIdentity) + ".");
			updateActiveIdentity.setLong(1, newIdentity);
			updateActiveIdentity.setInt(2, recInfo.recId);
			updateActiveIdentity.setLong(3, oldestIdentity);
			rowsAffected = updateActiveIdentity.executeUpdate();
			if (rowsAffected != 1)
				throw new AssertionError(Integer.toString(rowsAffected)
						+ " rows affected.");
		} else {
			reserveActiveIdentity.setLong(1, newIdentity);
			reserveActiveIdentity.setInt(2, recInfo.recId);
			rowsAffected = reserveActiveIdentity.executeUpdate();
		}
		// A record taken from the free list leaves it. Any reused record loses its old cause
		// messages before logEvent writes new ones.
		if (recInfo.recType == RecordInfoType.REUSE_FREE) {
			deleteFreeStatement.setInt(1, recInfo.recId);
			rowsAffected = deleteFreeStatement.executeUpdate();
			if (rowsAffected != 1)
				throw new AssertionError(Integer.toString(rowsAffected)
						+ " rows affected.");
		}
		if (recInfo.recType != RecordInfoType.NEW) {
			m_sqlDeleteMessages.setInt(1, recInfo.recId);
			rowsAffected = m_sqlDeleteMessages.executeUpdate();
		}
		return newIdentity;
	}

	/**
	 * How logEvent obtains a record. REUSE_FREE and REUSE_ACTIVE update an existing ts_events row,
	 * and NEW inserts one.
	 */
	private enum RecordInfoType {
		REUSE_FREE,
		REUSE_ACTIVE,
		NEW
	}

	/**
	 * The record id chosen by getRecId, together with how it was chosen.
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
	 * Pick the record to write the next event to: a free record, the oldest
	 * active record once the retention limit is reached, or a new record.
	 */
	private RecordInfo getRecId(long oldest) throws SQLException {
		// The free list is checked first, so released records are refilled before the log grows or
		// overwrites anything.
		Statement stmt = evtConn.createStatement();
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery(SQL_SELECT_NEXT_FREE);
			if (rs.next()) {
				int recId = rs.getInt(1);
				if (recId > 0)
					return new RecordInfo(recId, RecordInfoType.REUSE_FREE);
			}
			DbUtils.closeResultSet(rs);
			rs = null;

			// Growth stops at max_events_retain. Example: with a window of 1000 and 1000 records,
			// the record holding the oldest identity is overwritten.
			if (m_recordCount + 1 > max_events_retain) {
				if (oldest <= 0)
					throw new AssertionError("Oldest identity is "
							+ Long.toString(oldest) + ".");
				select_min_active.setLong(1, oldest);
				rs = select_min_active.executeQuery();
				if (!rs.next())
					throw new AssertionError("No results.");
				int minActive = rs.getInt(1);
				return new RecordInfo(minActive, RecordInfoType.REUSE_ACTIVE);
			}
			// New records are numbered consecutively after the current count.
			return new RecordInfo(m_recordCount + 1, RecordInfoType.NEW);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
	}

	/**
	 * Returns up to eventCount active events since sinceTime for one agent type, formatted for
	 * locale. A null subscription selects events with no subscription, plus SHAREDSCRAPE events on
	 * the source side. "${AllSubscriptions}" selects all active events of every agent type. Any
	 * other name selects that subscription. Combined events match either agent type.
	 */
	public synchronized List<Event> getEvents(Locale locale,
			EventAgentType evtAgtType, String subscription, int offset,
			int eventCount, long sinceTime, boolean isAscending) {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			if (evtConn == null) {
				openConnection();
			}
			Timestamp sinceTimestamp = new Timestamp(sinceTime);
			String getEventsSql;
			if (subscription == null) {
				if (evtAgtType == EventAgentType.SOURCE) {
					getEventsSql = "SELECT eventtime, eventid, originator, eventmsgparms, tracemsg, traceid, recId, subscription, agttype FROM ts_events WHERE (agttype = ? OR agttype = ?) AND (subscription = '' OR subscription = 'SHAREDSCRAPE') AND (active = true) AND (EVENTTIME >= ?) ORDER BY EVENTTIME "
							+ (isAscending ? "ASC" : "DESC");
				} else {
					getEventsSql = "SELECT eventtime, eventid, originator, eventmsgparms, tracemsg, traceid, recId, subscription, agttype FROM ts_events WHERE (agttype = ? OR agttype = ?) AND (subscription = '') AND (active = true) AND (EVENTTIME >= ?) ORDER BY EVENTTIME "
							+ (isAscending ? "ASC" : "DESC");
				}
				statement = evtConn.prepareStatement(getEventsSql);
				statement.setString(1, evtAgtType.getSqlValue());
				statement.setString(2, EventAgentType.COMBINED.getSqlValue());
				statement.setTimestamp(3, sinceTimestamp);
			} else if (subscription.equals("${AllSubscriptions}")) {
				getEventsSql = "SELECT eventtime, eventid, originator, eventmsgparms, tracemsg, traceid, recId, subscription, agttype FROM ts_events WHERE (active = true) AND (EVENTTIME >= ?) ORDER BY EVENTTIME "
						+ (isAscending ? "ASC" : "DESC");
				statement = evtConn.prepareStatement(getEventsSql);
				statement.setTimestamp(1, sinceTimestamp);
			} else {
				getEventsSql = "SELECT eventtime, eventid, originator, eventmsgparms, tracemsg, traceid, recId, subscription, agttype FROM ts_events WHERE (agttype = ? OR agttype = ?) AND (subscription = ?) AND (active = true) AND (EVENTTIME >= ?) ORDER BY EVENTTIME "
						+ (isAscending ? "ASC" : "DESC");
				statement = evtConn.prepareStatement(getEventsSql);
				statement.setString(1, evtAgtType.getSqlValue());
				statement.setString(2, EventAgentType.COMBINED.getSqlValue());
				statement.setString(3, subscription);
				statement.setTimestamp(4, sinceTimestamp);
			}
			resultSet = statement.executeQuery();

			List<Event> result = new ArrayList<Event>();
			// offset counts rows read, including rows later skipped because their text could not
			// be formatted. Example: offset 20 and eventCount 10 skip the first 20 rows and return
			// up to 10 formatted events after them.
			int eventNumber = 0;
			while (resultSet.next() && result.size() < eventCount) {
				if (eventNumber >= offset) {
					Timestamp time = resultSet.getTimestamp(1);
					int eventTypeId = resultSet.getInt(2);
					// originator is a fixed-width char column, so its trailing padding is trimmed.
					String originator = resultSet.getString(3).trim();
					byte[] encodedMsgParams = resultSet.getBytes(4);
					String tracemsg = resultSet.getString(5);
					int traceid = resultSet.getInt(6);
					int recId = resultSet.getInt(7);
					String eventSubscription = resultSet.getString(8);
					String agttype = resultSet.getString(9);
					Object[] params = decodeMessageParms(encodedMsgParams);
					// events whose text cannot be formatted are skipped
					String text = format(locale, recId, eventTypeId, params);
					if (text != null) {
						String exception = formatExceptionText(tracemsg, traceid);
						Event event = new Event(ModuleEventType.getEventById(eventTypeId),
								EventAgentType.forStringVal(agttype), eventSubscription, text,
								originator, exception, time.getTime());
						result.add(event);
					}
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
	 * The clear methods size their id arrays with this, so the arrays can hold every row that
	 * could match.
	 */
	protected int getRecordCount() {
		return m_recordCount;
	}

	/**
	 * Zeroes the recent counts in ts_counts, then in the cache once the commit succeeds. Empty
	 * names, and subscriptions with no cached entry, are left alone. The since-start totals are
	 * not touched.
	 */
	public synchronized void resetSubscriptionCounts(SubscriptionRole role,
			String subscriptionName) {
		if(subscriptionName == null || "".equals(subscriptionName))
			return;

	    boolean rollbackRequired = true;
	    try {
	    	String key = computeSubscriptionCountsKey(role, subscriptionName);
			SubscriptionCounts counts = internalResetSubscriptionCounts(key, role, subscriptionName);
			evtConn.commit();
			rollbackRequired = false;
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
	 * Writes zeros only for cached subscriptions and expects exactly one ts_counts row. The caller
	 * zeroes the cached object after commit.
	 */
	private SubscriptionCounts internalResetSubscriptionCounts(String key, SubscriptionRole role,
			String subscription) throws SQLException {
		SubscriptionCounts counts;
		counts = subscription2Counts_map.get(key);
		if (counts == null)
			return null;

		this.updateCountsStatement.setInt(1, 0);
		this.updateCountsStatement.setInt(2, 0);
		this.updateCountsStatement.setString(3, role.getSqlValue());
		this.updateCountsStatement.setString(4, subscription);
		int rowsAffected = this.updateCountsStatement.executeUpdate();
		if (rowsAffected != 1)
			throw new AssertionError(Integer.toString(rowsAffected)
					+ " rows affected.");
		this.updateCountsStatement.clearParameters();
		return counts;
	}

	/**
	 * Like internalResetSubscriptionCounts, but writes the given counts. clearEvents uses it to
	 * store what remains after subtracting the deleted events.
	 */
	private SubscriptionCounts internalSetSubscriptionCounts(String key, SubscriptionRole role,
			String subscriptionName, int warnings, int errors) throws SQLException {
		SubscriptionCounts counts;
		counts = subscription2Counts_map.get(key);
		if (counts == null)
			return null;

		this.updateCountsStatement.setInt(1, warnings);
		this.updateCountsStatement.setInt(2, errors);
		this.updateCountsStatement.setString(3, role.getSqlValue());
		this.updateCountsStatement.setString(4, subscriptionName);
		int rowsAffected = this.updateCountsStatement.executeUpdate();
		if (rowsAffected != 1)
			throw new AssertionError(Integer.toString(rowsAffected)
					+ " rows affected.");
		this.updateCountsStatement.clearParameters();
		return counts;
	}

	/**
	 * Returns the live cached object rather than a copy, or null if the subscription has no counts
	 * yet.
	 */
	public synchronized SubscriptionCounts getSubscriptionCounts(
			SubscriptionRole role, String subscription) {
		String key = computeSubscriptionCountsKey(role, subscription);
		return subscription2Counts_map.get(key);
	}

	public String getAdminUser() {
		return "PBSYSADMIN";
	}

	public String getPublicPwd() {
		return "<PUBLIC_PASSWORD>";
	}

	public String getRole() {
		return "MDMANAGER";
	}

	public String getAdminPwd() {
		return "<ADMIN_PASSWORD>";
	}

	/**
	 * openConnection uses this same name as the schema when it checks for ts_counts.
	 */
	public String getUser() {
		return "V04";
	}

	public String getPassword() {
		return "<PASSWORD>";
	}

	/** Table Name **/
	private static final String SQL_EVENT_MESSAGES_TABLENAME = "ts_eventmsgs";

	/** Table Column Name **/
	private static final String SQL_EVENT_MESSAGES_RECID_COLUMN = "recId";

	/** Table Column Size **/
	private static final int SQL_SIZE_BOOKMARK = 254;
	private static final int SQL_SIZE_EXCEPTION_MSG = 500;
	/**
	 * extractStackTrace caps stack traces at SQL_SIZE_TRACE_MSG UTF-8 bytes so they fit the
	 * ts_strings value column. SQL_SIZE_PARAMS is both the varbinary width and the limit given to
	 * the encoder.
	 */
	private static final int SQL_SIZE_TRACE_MSG = 3500;
	private static final int SQL_SIZE_ORIGINATOR = 128;
	private static final int SQL_SIZE_SUBSCRIPTION = 128;
	private static final int SQL_SIZE_SQL_ERROR = 12;
	private static final int SQL_SIZE_PARAMS = 2048;

	/* ========================= BEGIN SQL STATEMENTS ========================= */

	/** Separates the statements of a table creation script **/
	private static final String SQL_STATEMENT_DELIMITER = "\n;";

	/** Table creation **/
	private static final String SQL_CREATE_EVENTS_TABLE = "create table ts_events (recId int not null," +
			"active boolean," +
			"identity bigint not null, "+
			"agttype char not null," +
			"subscription varchar(128) not null," +
			"eventtime timestamp not null," +
			"eventid int not null," +
			"eventmsgparms varbinary(" + SQL_SIZE_PARAMS + ")," +
			"originator char(" + SQL_SIZE_ORIGINATOR + ") not null," +
			"bookmark varchar(" + SQL_SIZE_BOOKMARK + ") not null," +
			"sqlerror varchar(" + SQL_SIZE_SQL_ERROR + ")," +
			"sqlcode int," +
			"tracemsg varchar("+SQL_SIZE_EXCEPTION_MSG+")," +
			"traceid int," +
			"constraint ts_events_pk primary key (recId)" +
			") ORGANIZATION INDEX" + SQL_STATEMENT_DELIMITER +
			"create index ts_events_idx on ts_events (agttype, subscription, eventtime asc)";

	/**
	 * Holds one row per cause-chain link under the key (recId, msgId). A record's rows are deleted
	 * when the record is reused or released.
	 */
	private static final String SQL_CREATE_EVENTMSGS_TABLE = "create table " + SQL_EVENT_MESSAGES_TABLENAME + " (" +
			SQL_EVENT_MESSAGES_RECID_COLUMN + " int not null," +
			"msgId int not null," +
			"resourceKeyId int not null," +
			"msgparms varbinary(" + SQL_SIZE_PARAMS + ")," +
			"constraint ts_eventmsgs_pk primary key (recId,msgId)" +
			") ORGANIZATION INDEX";

	/**
	 * Maps each live identity to its record. getRecId, getNextIdentity and performDelete all look
	 * rows up by identity.
	 */
	private static final String SQL_CREATE_ACTIVE_LIST_TABLE = "create table ts_active_list (identity bigint not null," +
			"recId int not null constraint ts_active_pk primary key (identity)" +
			") ORGANIZATION INDEX";

	/**
	 * Record ids released by performDelete, waiting for getRecId to reuse them.
	 */
	private static final String SQL_CREATE_FREE_LIST_TABLE = "create table ts_free_list (" +
			"recId int not null constraint ts_free_pk primary key (recId)" +
			") ORGANIZATION INDEX";

	/**
	 * Interned stack traces and resource keys, cached in memory in both directions.
	 */
	private static final String SQL_CREATE_STRINGS_TABLE = "create table ts_strings " +
			"( stringsid int, stringval varchar("+SQL_SIZE_TRACE_MSG+"), constraint ts_strings_pk primary key (stringsid)" +
			") ORGANIZATION INDEX";
	
	/**
	 * openConnection also runs this on its own when an existing store lacks the table.
	 */
	private static final String SQL_CREATE_COUNTS_TABLE = 
			"create table ts_counts (agttype char not null,subscription varchar("
					+ SQL_SIZE_SUBSCRIPTION
					+ ") not null," +
					"warnings int not null,errors int not null,constraint ts_properties_pk primary key (agttype,subscription)" +
					") ORGANIZATION INDEX\n";
	
	private static final String SQL_QUERY_STRINGS_ID =
			"SELECT * FROM ts_strings";
	private static final String SQL_INSERT_STRINGS_ID =
			"INSERT INTO ts_strings(STRINGSID, STRINGVAL) VALUES(?,?)";

	/**
	 * Parameter order matches logEvent's setters: recId comes first for the insert and last, as
	 * the WHERE, for the update.
	 */
	private static final String SQL_INSERT_EVENT_STATEMENT =
			"INSERT INTO TS_EVENTS(RECID, ACTIVE, IDENTITY, AGTTYPE, SUBSCRIPTION, EVENTTIME, " +
					"EVENTID, EVENTMSGPARMS, ORIGINATOR, BOOKMARK, " +
					"SQLERROR, SQLCODE, TRACEMSG, TRACEID) " +
					"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	private static final String SQL_UPDATE_EVENT_STATEMENT =
			"UPDATE TS_EVENTS SET " +
					"(ACTIVE, IDENTITY, AGTTYPE, SUBSCRIPTION, EVENTTIME, EVENTID, EVENTMSGPARMS, ORIGINATOR, BOOKMARK, " +
					"SQLERROR, SQLCODE, TRACEMSG, TRACEID) = VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)" +
			"WHERE "+SQL_EVENT_MESSAGES_RECID_COLUMN + " = ?";
	private static final String SQL_PARM_INSERT_MESSAGES_STATEMENT =
			"INSERT INTO " + SQL_EVENT_MESSAGES_TABLENAME +
			"("+ SQL_EVENT_MESSAGES_RECID_COLUMN+", MSGID, RESOURCEKEYID, MSGPARMS) " +
					"VALUES(?,?,?,?)";

	public static final String SQLP_DELETE_EVENTMSGS =
			"delete from " + SQL_EVENT_MESSAGES_TABLENAME +
			" where "+SQL_EVENT_MESSAGES_RECID_COLUMN+" = ?";
	
	/** Count of event records **/
	public static final String SQL_RECORDS_COUNT = "select count(*) from ts_events";

	/* ========================== END SQL STATEMENTS ========================== */

	/** Used for development. */
	private static final String DEV_PB_EVT_URL = "com.galtetix.ts.event.pburl";

	/** Used to encode event message parameters. **/
	private static ParameterEncoder ENCODER = null;
	/**
	 * The full script for a fresh store, with its statements joined by SQL_STATEMENT_DELIMITER (a
	 * newline then a semicolon).
	 */
	private static final String SQL_CREATE_EVENT_TABLES =
			SQL_CREATE_EVENTMSGS_TABLE + SQL_STATEMENT_DELIMITER +
			SQL_CREATE_EVENTS_TABLE + SQL_STATEMENT_DELIMITER +
			SQL_CREATE_ACTIVE_LIST_TABLE + SQL_STATEMENT_DELIMITER +
			SQL_CREATE_FREE_LIST_TABLE + SQL_STATEMENT_DELIMITER +
			SQL_CREATE_STRINGS_TABLE + SQL_STATEMENT_DELIMITER +
			SQL_CREATE_COUNTS_TABLE;

	/**
	 * Placed into the default connection URL as the database cache size.
	 */
	private final int db_max_cache_size;

	@Override
	public String getTablesCreationStatement() {
		return SQL_CREATE_EVENT_TABLES;
	}

    /**
     * Used by subscriptionDeleted to drop the subscription's counts row.
     */
    private static final String SQL_DELETE_COUNTS =
                "DELETE FROM ts_counts WHERE agttype = ? AND subscription = ?";
	private static final String SQL_QUERY_COUNTS =
                "SELECT agttype, subscription, warnings, errors FROM ts_counts";
    /**
     * Parameter order is warnings, errors, agttype, subscription; every user of
     * updateCountsStatement binds in this order.
     */
    private static final String SQL_UPDATE_COUNTS =
                "UPDATE ts_counts SET (warnings, errors) = VALUES (?,?) WHERE agttype = ? AND subscription = ?";
    private static final String SQL_INSERT_COUNTS =
                "INSERT INTO ts_counts(agttype,subscription,warnings,errors) VALUES (?,?,?,?)";

	/**
	 * Writes a tab-separated report of active events between fromTime and toTime inclusive, oldest
	 * first, always in English: a header row, then one line per event. Events whose text fails to
	 * format are traced and skipped.
	 */
	public synchronized void printEvents(PrintWriter printWriter, Date fromTime,
			Date toTime) {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			if (evtConn == null) {
				openConnection();
			}
			String getEventsSql = "SELECT eventtime, eventid, originator, eventmsgparms, tracemsg, traceid, recId, subscription, agttype FROM ts_events WHERE active = true AND EVENTTIME >= ? AND EVENTTIME <= ? ORDER BY EVENTTIME ASC";
			statement = evtConn.prepareStatement(getEventsSql);
			
			statement.setTimestamp(1, new Timestamp(fromTime.getTime()));
			statement.setTimestamp(2, new Timestamp(toTime.getTime()));
			
			resultSet = statement.executeQuery();
			
			printWriter.print("Event ID");
			printWriter.print('\t');
			printWriter.print("Category");
			printWriter.print('\t');
			printWriter.print("Severity");
			printWriter.print('\t');
			printWriter.print("Zone");
			printWriter.print('\t');
			printWriter.print("SOURCE?");
			printWriter.print('\t');
			printWriter.print("Subscription");
			printWriter.print('\t');
			printWriter.print("Text");
			printWriter.print('\t');
			printWriter.print("Originator");
			printWriter.print('\t');
			printWriter.print("Exception");
			printWriter.print('\t');
			printWriter.print("Time");
			printWriter.println();

			java.sql.Timestamp time;
			int eventTypeId;
			String originator;
			byte[] encodedMsgParams;
			String tracemsg;
			int traceid, recId;
			String eventSubscription, agttype;
			Object[] params;
			String text;
			String exception;
			while (resultSet.next()) {
				time = resultSet.getTimestamp(1);
				eventTypeId = resultSet.getInt(2);
				originator = resultSet.getString(3).trim();
				encodedMsgParams = resultSet.getBytes(4);
				tracemsg = resultSet.getString(5);
				traceid = resultSet.getInt(6);
				recId = resultSet.getInt(7);
				eventSubscription = resultSet.getString(8);
				agttype = resultSet.getString(9);
				params = decodeMessageParms(encodedMsgParams);
				try {
					text = formatMessageText(Locale.ENGLISH, recId, eventTypeId, params);
				} catch (Exception e) {
					Trace.traceAlways(e);
					continue;
				}
				exception = formatExceptionText(tracemsg, traceid);
				ModuleEventType event = ModuleEventType.getEventById(eventTypeId);
				printWriter.print(eventTypeId);
				printWriter.print('\t');
				printWriter.print(event.getCategory().getName().getLocalizedString(Locale.ENGLISH));
				printWriter.print('\t');
				printWriter.print(event.getSeverity());
				printWriter.print('\t');
				printWriter.print(event.getZone().getName().getLocalizedString(Locale.ENGLISH));
				printWriter.print('\t');
				// True for every agent type except the target one, so combined events print true.
				printWriter.print(!agttype.equals(EventAgentType.TARGET.getSqlValue()));
				printWriter.print('\t');
				printWriter.print(eventSubscription);
				printWriter.print('\t');
				printWriter.print(text);
				printWriter.print('\t');
				printWriter.print(originator);
				printWriter.print('\t');
				printWriter.print(exception);
				printWriter.print('\t');
				printWriter.print(time);
				printWriter.println();
			}
		} catch (SQLException e) {
			handleThrowable(e);
			throw new CdcDatabaseException(e, databaseName);
		} finally {
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}
	}
	
	/**
	 * Builds the query as literal SQL text through appendWhereClause rather than with bind
	 * parameters. A null isNewestToOldest adds no ORDER BY. numEvents caps the result after the
	 * severity and formatting filters have dropped rows.
	 */
	public synchronized List<Event> getEvents(Locale locale, Set<EventOrigin> eventOrigins,
			EventAgentType evtAgtType, Byte severityFlags,
			String subscriptionName, Date startTime, Long startId,
			Date endTime, Long endId, Integer numEvents,
			Boolean isNewestToOldest, boolean useStrictInequality) {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			StringBuilder sqlGetEvents = new StringBuilder("SELECT eventtime, eventid, originator, eventmsgparms, tracemsg, traceid, recid, subscription, agttype, identity, bookmark FROM ts_events");
			appendWhereClause(sqlGetEvents, eventOrigins, evtAgtType, subscriptionName, startTime, startId, endTime, endId, useStrictInequality);
			
			if (isNewestToOldest != null) {
				sqlGetEvents.append(" ORDER BY eventtime ").append(isNewestToOldest ? "DESC" : "ASC");
			}

			String strSqlGetEvents = sqlGetEvents.toString();
			if (CompatibleTrace.isOn())
				CompatibleTrace.trace("strSqlGetEvents = >" +strSqlGetEvents +"<");
			if (evtConn == null) {
				openConnection();
			}
			stmt = evtConn.createStatement();
			rs = stmt.executeQuery(strSqlGetEvents);			

			List<Event> result = new ArrayList<Event>();
			while (rs.next()) {
				if (numEvents != null && result.size() == numEvents.intValue())
					break;
				
				int eventTypeId = rs.getInt("eventid");
				ModuleEventType eventType = ModuleEventType.getEventById(eventTypeId);
				Object[] params;
				// An unknown event id is shown through the placeholder event, with the raw id as
				// its only parameter, so such rows still display.
				if (eventType == null) {
					eventType = EventType.getPlaceHolderEvent();
					params = new Object[] { eventTypeId };
					eventTypeId = eventType.getId();
				} else {
					byte[] encodedMsgParams = rs.getBytes("eventmsgparms");
					params = decodeMessageParms(encodedMsgParams);
				}

				if (severityFlags != null) {
					// severityFlags is a bit mask: an event passes only if every bit of its
					// severity is set. Example: flags 18 keep errors (2) and warnings (16) but
					// drop information, since 4 & 18 is 0.
					boolean isWrongSeverity = (eventType.getSeverity() & severityFlags) != eventType.getSeverity();
					if (isWrongSeverity)
						continue;
				}
				
				int recId = rs.getInt("recid");
				String text = format(locale, recId, eventTypeId, params);

				if (text == null)
					continue;
				
				// tracemsg may hold an encoded LocalizableString. When it decodes, it is shown
				// localized; otherwise it is shown as stored.
				String tracemsg = possiblyDecodeTraceMessage(rs.getString("tracemsg"), locale);
				final int traceid = rs.getInt("traceid");
				String exception = formatExceptionText(tracemsg, traceid);
				String eventSubscription = rs.getString("subscription");
				EventOrigin eventOrigin = getEventOrigin(eventSubscription);
				String originator = rs.getString("originator").trim();
				String agttype = rs.getString("agttype");
				long identity = rs.getLong("identity");
				String bookmark = rs.getString("bookmark");
				Timestamp time = rs.getTimestamp("eventtime");
				
				Event event = new Event(eventType, EventAgentType.forStringVal(agttype), eventSubscription, text, originator, exception, time.getTime(), identity, bookmark, eventOrigin);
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
	 * Traces any formatting failure and turns it into null; callers skip events whose text is
	 * null.
	 */
	private String format(Locale locale, int recId, int eventTypeId,
			Object[] params) {
		String formatted = null;
		try {
			formatted = formatMessageText(locale, recId, eventTypeId, params);
		} catch (Exception e) {
			Trace.traceAlways(e);
		}
		return formatted;
	}

	/**
	 * Recognizes rows by the pseudo-subscription names of the datastore and single-scrape origins.
	 * Any other name counts as a subscription.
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

	private String possiblyDecodeTraceMessage(String tracemsg, Locale locale) {
		if (tracemsg != null) {
			LocalizableString ls = LocalizableString.decode(tracemsg, new CdcResourceBundleProvider());
			if (ls != null) {
				tracemsg = ls.getLocalizedString(locale);
			}
		}
		return tracemsg;
	}

	/**
	 * Counts rows in Java rather than with count(*), because severity is not stored in ts_events
	 * and must be looked up from each event id. Unknown ids use the placeholder event's severity.
	 */
	public synchronized int getEventsCount(Set<EventOrigin> eventOrigins,
			EventAgentType evtAgtType, Byte severityFlags,
			String subscriptionName, Date startTime, Long startId,
			Date endTime, Long endId, boolean useStrictInequality) {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			StringBuilder sqlGetEventsCount = new StringBuilder(
					"SELECT eventid FROM ts_events");
			String strSqlGetEvents = appendWhereClause(sqlGetEventsCount, eventOrigins,
					evtAgtType, subscriptionName, startTime, startId, endTime,
					endId, useStrictInequality).toString();
			if (Trace.isOn()) Trace.trace("strSqlGetEvents = >"+strSqlGetEvents+"<");
			if (evtConn == null) {
				openConnection();
			}
			stmt = evtConn.createStatement();
			rs = stmt.executeQuery(strSqlGetEvents);
			int eventCount = 0;
			while (rs.next()) {
				if (severityFlags != null) {
					int eventId = rs.getInt(1);
					ModuleEventType eventType = ModuleEventType.getEventById(eventId);
					if (eventType == null)
						eventType = EventType.getPlaceHolderEvent();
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
	 * Appends the filters to query and returns it. Only active rows match. The origins become a
	 * subscription IN list: pseudo names for the datastore and single-scrape origins, and the
	 * given name for SUBSCRIPTION, which also restricts agttype. On each side, an id bound takes
	 * precedence over a time bound.
	 */
	private StringBuilder appendWhereClause(StringBuilder query, Set<EventOrigin> eventOrigins,
			EventAgentType evtAgtType, String subscriptionName,
			Date startTime, Long startId, Date endTime, Long endId,
			boolean useStrictInequality) {
		query.append(" WHERE (active = true)");
		if (eventOrigins != null && !eventOrigins.isEmpty()) {
			StringBuilder temp = new StringBuilder("(");
			for (EventOrigin origin : eventOrigins) {
				if (origin == EventOrigin.SUBSCRIPTION) {
					if (subscriptionName == null || "".equals(subscriptionName))
						continue;
					// quotes are doubled to keep the name inside the SQL literal
					temp.append("'").append(subscriptionName.replace("'", "''")).append("',");
					if (evtAgtType != null)
						query.append(" AND (agttype = '")
								.append(evtAgtType.getSqlValue())
								.append("')");

				} else {
					temp.append("'").append(origin.getPseudoSubscriptionName())
							.append("',");
				}
			}
			// If no origin contributed a name, the list is dropped and no subscription filter
			// applies.
			if (!"(".equals(temp.toString())) {
				temp.deleteCharAt(temp.length() - 1);
				query.append(" AND subscription IN ")
						.append(temp.toString()).append(")");
			}
		}

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
		// Example: startId 40 gives AND (identity >= 40), or > 40 with useStrictInequality. Times
		// are written as quoted literals in the yyyy-MM-dd HH:mm:ss.SSS pattern.
		if (startId != null) {
			query.append(" AND (identity >");
			if (!useStrictInequality)
				query.append("=");
			query.append(" ")
					.append(startId.longValue())
					.append(")");
		} else if (startTime != null) {
			query.append(" AND (eventtime >");
			if (!useStrictInequality)
				query.append("=");
			query.append(" '")
					.append(sdf.format(startTime))
					.append("')");
		}

		if (endId != null) {
			query.append(" AND (identity <");
			if (!useStrictInequality)
				query.append("=");
			query.append(" ")
					.append(endId.longValue())
					.append(")");
		} else if (endTime != null) {
			query.append(" AND (eventtime <");
			if (!useStrictInequality)
				query.append("=");
			query.append(" '")
					.append(sdf.format(endTime))
					.append("')");
		}
		return query;
	}

	/**
	 * Starts from the event type's template filled with params, then appends each stored cause
	 * message on its own line, in msgId order. Each key id is resolved through the in-memory
	 * strings cache and looked up in the locale's bundle. A message without parameters uses its
	 * format string as written. Database and decoding errors propagate to format, which traces
	 * them.
	 */
	private String formatMessageText(Locale locale, int recId, int eventTypeId, Object[] params) throws SQLException, IOException, ClassNotFoundException {
		StringBuilder localizedMessage = new StringBuilder();
		localizedMessage.append(EventLogger.getEventMessage(locale, eventTypeId, params));

		String eventMsgSql = "select resourceKeyId, msgparms from ts_eventmsgs where recId = ? order by msgId ASC";
		PreparedStatement selectEventMsgs = null;
		ResultSet eventMsgs = null;
		CdcResourceBundle bundle = new CdcResourceBundleProvider().getBundle(locale);
		try {
			selectEventMsgs = evtConn.prepareStatement(eventMsgSql);
			selectEventMsgs.setInt(1, recId);
			eventMsgs = selectEventMsgs.executeQuery();
			String rkey;
			String messageFormat;
			Object[] args;
			String sentence;
			while (eventMsgs.next()) {
				localizedMessage.append(" \n");
				rkey = m_id2string_map.get(eventMsgs.getInt(1));
				messageFormat = bundle.getFormatString(rkey);
				args = decodeMessageParms(eventMsgs.getBytes(2));
				sentence = (args == null) ? messageFormat : MessageFormat.format(messageFormat, args);
				localizedMessage.append(sentence);
			}
			return localizedMessage.toString();
		} finally {
			DbUtils.closeResultSet(eventMsgs);
			DbUtils.closeStatement(selectEventMsgs);
		}
	}

	/**
	 * A traceid of -1, used when no exception was logged, finds no string. With no message either,
	 * the result is empty; otherwise the message and stack trace are joined by a newline.
	 */
	private String formatExceptionText(String tracemsg, int traceid) {
		Integer stringsIdObj = traceid;
		String stackTrace = m_id2string_map.get(stringsIdObj);
		if (tracemsg == null && stackTrace == null)
			return "";

		return tracemsg + "\n" + stackTrace;
	}

	/**
	 * Fills recordIds and eventIdentities from index 0 with the matching active events and returns
	 * how many it stored; recCount starts at -1 because it tracks the last filled index. The
	 * callers size the arrays to the record count so every match fits. With a subscription, a time
	 * of -1 means no time bound.
	 */
	private int countEvents(int[] recordIds, long[] eventIdentities,
			EventAgentType evtAgtType, String subscription, long time) throws SQLException {

		int recCount = -1;
		String SQL_SELECT_EVENTS_BY_SUBSCRIPTION_AND_TIME = "SELECT identity, recId FROM ts_events WHERE (agttype = ?) AND (subscription = ?) AND (eventtime < ?) AND (active = true)";
		String SQL_SELECT_EVENTS_BY_SUBSCRIPTION = "SELECT identity, recId FROM ts_events WHERE (agttype = ?) AND (subscription = ?) AND (active = true)";
		String SQL_SELECT_EVENTS_BY_TIME = "SELECT identity, recId FROM ts_events WHERE (agttype = ? OR agttype = '2') AND (subscription = '' OR subscription = 'SHAREDSCRAPE') AND (eventtime < ?) AND (active = true)";

		PreparedStatement select = null;
		ResultSet rs = null;

		try {
			boolean selectForSubscription = subscription != null && !"".equals(subscription);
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
				// Without a subscription, only events with no subscription or of SHAREDSCRAPE
				// match, and only those older than time.
				select = evtConn.prepareStatement(SQL_SELECT_EVENTS_BY_TIME);
				select.setString(1, evtAgtType.getSqlValue());
				select.setTimestamp(2, new Timestamp(time));
			}
			rs = select.executeQuery();
			long identity;
			int recId;
			while (rs.next()) {
				++recCount;
				identity = rs.getLong(1);
				recId = rs.getInt(2);
				eventIdentities[recCount] = identity;
				recordIds[recCount] = recId;
			}
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(select);
		}
		return recCount + 1;
	}

	/**
	 * Clears the matching active events, then resets the subscription's recent counts and notifies
	 * the monitor. If no counts were cached, a fresh zeroed object is sent instead.
	 */
	public synchronized void clearEvents(EventAgentType evtAgtType,
			String subscription, long time) {
		boolean rollbackRequired = true;
		try {
			if (evtConn == null) {
				openConnection();
			}
			int[] recordIds = new int[getRecordCount()];
			long[] eventIdentities = new long[getRecordCount()];
			int recCount = countEvents(recordIds, eventIdentities, evtAgtType, subscription, time);
			performDelete(recCount, recordIds, eventIdentities);
			
			SubscriptionRole role = SubscriptionRole.forEventAgentType(evtAgtType);
			// Without a role or a subscription there are no counts to reset, so only the deletion
			// is committed.
			if (role == null || subscription == null || "".equals(subscription)) {
				evtConn.commit();
				rollbackRequired = false;
				return;
			}

			String key = computeSubscriptionCountsKey(role, subscription);
			SubscriptionCounts counts = internalResetSubscriptionCounts(key, role, subscription);
			evtConn.commit();
			rollbackRequired = false;
			if (counts != null) {
				counts.recentWarnings = 0;
				counts.recentErrors = 0;
			} else {
				counts = new SubscriptionCounts(key, role, subscription);
			}
			fireAsyncMonitorMessage(role, subscription, counts);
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
	 * Clears the active events listed in ids when ids is given; otherwise it uses the same filters
	 * as getEvents. Deleted errors and warnings are tallied per subscription and subtracted from
	 * the cached recent counts. The results are written to ts_counts before commit and copied into
	 * the cache after it.
	 */
	public synchronized void clearEvents(Set<EventOrigin> origins,
			EventAgentType evtAgtType, String subscriptionName, Date startTime,
			Long startId, Date endTime, Long endId, boolean useStrictInequality, long[] ids) {
		Statement stmt = null;
		ResultSet rs = null;
		boolean rollbackRequired = true;
		try {
			if (evtConn == null) {
				openConnection();
			}

			StringBuilder sqlIdentifyEvents = new StringBuilder(
					"SELECT recid, identity, subscription, eventid FROM ts_events");
			// Example: ids {5, 9} gives WHERE (active = true) AND identity IN (5,9).
			if (ids != null) {
				sqlIdentifyEvents.append(" WHERE (active = true)")
						.append(" AND identity IN (");
				for (long id : ids) {
					sqlIdentifyEvents.append(id).append(",");
				}
				// the trailing comma closes the list
				sqlIdentifyEvents.setCharAt(sqlIdentifyEvents.length() - 1, ')');
			} else if (origins.contains(EventOrigin.SUBSCRIPTION) && subscriptionName != null && "".equals(subscriptionName)) {
				// With SUBSCRIPTION requested and an empty name, every subscription is cleared.
				// The origin list is skipped, and only the pseudo names of origins that were not
				// requested are excluded.
				appendWhereClause(sqlIdentifyEvents, null,
						evtAgtType, null, startTime, startId, endTime,
						endId, useStrictInequality);
				StringBuilder temp = new StringBuilder("(");
				if (!origins.contains(EventOrigin.DATASTORE)) {
					temp.append("'")
							.append(EventOrigin.DATASTORE
									.getPseudoSubscriptionName())
							.append("',");
				}
				if (!origins.contains(EventOrigin.SINGLE_SCRAPE)) {
					temp.append("'")
							.append(EventOrigin.SINGLE_SCRAPE
									.getPseudoSubscriptionName()).append("',");
				}
				if (!"(".equals(temp.toString())) {
					temp.deleteCharAt(temp.length() - 1);
					sqlIdentifyEvents
							.append(" AND subscription NOT IN ").append(temp).append(")");
				}

			} else {
				appendWhereClause(sqlIdentifyEvents, origins, evtAgtType,
						subscriptionName, startTime, startId, endTime, endId, useStrictInequality);
			}
			
			int[] recordIds = new int[getRecordCount()];
			long[] eventIdentities = new long[getRecordCount()];
			int recordCount = 0;
			Map<String, SubscriptionCounts> key2SubscriptionCounts_map = new HashMap<String, SubscriptionCounts>();
			String subscription;
			String key;
			SubscriptionCounts counts;
			SubscriptionCounts cache;
			int recid;
			long identity;
			
			String strSqlIdentifyEvents = sqlIdentifyEvents.toString();
			if (Trace.isOn()) Trace.trace(strSqlIdentifyEvents);
			stmt = evtConn.createStatement();
			rs = stmt.executeQuery(strSqlIdentifyEvents);
			SubscriptionRole role = SubscriptionRole.forEventAgentType(evtAgtType);
			while (rs.next()) {
				recid = rs.getInt("recid");
				identity = rs.getLong("identity");
				recordIds[recordCount] = recid;
				eventIdentities[recordCount] = identity;
				subscription = rs.getString("subscription");
				
				// Events without a subscription, or of an agent type with no role, are deleted but
				// not tallied.
				if (role == null || subscription == null || "".equals(subscription)) {
					++recordCount;
					continue;
				}

				key = computeSubscriptionCountsKey(evtAgtType, subscription);
				counts = key2SubscriptionCounts_map.get(key);
				if (counts == null) {
					counts = new SubscriptionCounts(key, role, subscription);
					key2SubscriptionCounts_map.put(key, counts);
				}
				// Only errors (2) and warnings (16) reduce the recent counts.
				switch (ModuleEventType.getEventById(rs.getInt("eventid")).getSeverity()) {
				case 2: // error
					++counts.recentErrors;
					break;
				case 16: // warning
					++counts.recentWarnings;
					break;
				}
				++recordCount;
			}
			performDelete(recordCount, recordIds, eventIdentities);
			Set<Entry<String, SubscriptionCounts>> entrySet = key2SubscriptionCounts_map.entrySet();
			for (Entry<String, SubscriptionCounts> entry : entrySet) {
				counts = entry.getValue();
				key = entry.getKey();
				cache = subscription2Counts_map.get(key);
				if (cache != null) {
					// Remaining counts never go below zero. Example: 5 cached warnings less 3
					// deleted leave 2, and less 7 deleted leave 0. Subscriptions without a cache
					// entry are not written.
					counts.recentWarnings = Math.max(0, cache.recentWarnings - counts.recentWarnings);
					counts.recentErrors = Math.max(0, cache.recentErrors - counts.recentErrors);
					internalSetSubscriptionCounts(key, counts.agttype, counts.getSubscription(), counts.recentWarnings, counts.recentErrors);
				}
			}
			evtConn.commit();
			rollbackRequired = false;
			Set<Entry<String, SubscriptionCounts>> subsEntrySet = key2SubscriptionCounts_map.entrySet();
			for (Entry<String, SubscriptionCounts> entry : subsEntrySet) {
				counts = entry.getValue();
				cache = subscription2Counts_map.get(entry.getKey());
				if (cache != null) {
					cache.recentWarnings = counts.recentWarnings;
					cache.recentErrors = counts.recentErrors;
					fireAsyncMonitorMessage(role, counts.getSubscription(), counts);
				}
			}
		} catch (SQLException e) {
			rollbackRequired = false;
			handleThrowable(e);
			throw new CdcDatabaseException(e, databaseName);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			if (rollbackRequired) {
				handleThrowable();
			}
		}
	}

	/**
	 * Rolls back the open transaction and traces the cause. A failing rollback is only traced.
	 */
	private void handleThrowable(SQLException throwable) {
		if (evtConn != null) {
			try {
				evtConn.rollback();
				Trace.traceAlways(throwable);
			} catch (SQLException e) {
				Trace.traceAlways(e);
			}
		}
	}

	/**
	 * Used from finally blocks when an unchecked exception left the transaction open.
	 */
	private void handleThrowable() {
		if (evtConn != null) {
			try {
				evtConn.rollback();
				Trace.traceAlways("Unchecked exception occurred updating event log. The event log changes are rolled back.");
			} catch (SQLException e) {
				Trace.traceAlways(e);
			}
		}
	}

	/**
	 * The key is the agent type's SQL value followed directly by the name, with no separator. The
	 * assertion rules out the combined agent type, which has no counts.
	 */
	private String computeSubscriptionCountsKey(EventAgentType evtAgtType,
			String subscription) {
		assert evtAgtType != EventAgentType.COMBINED;
		return evtAgtType.getSqlValue() + subscription;
	}

	private String computeSubscriptionCountsKey(SubscriptionRole role,
			String subscription) {
		return role.getSqlValue() + subscription;
	}

	/**
	 * Clears every active event of the role's agent type for the subscription and removes its
	 * ts_counts row. After the commit it also drops the cache entry.
	 */
	public synchronized void subscriptionDeleted(SubscriptionRole role,
			String subscription) {
		boolean rollbackRequired = true;
		try {
			if (evtConn == null) {
				openConnection();
			}

			int[] recordIds = new int[getRecordCount()];
			long[] eventIdentities = new long[getRecordCount()];
			EventAgentType evtAgtType = EventAgentType.forSubscriptionRole(role);
			int recCount = countEvents(recordIds, eventIdentities, evtAgtType, subscription, -1);
			performDelete(recCount, recordIds, eventIdentities);
			final String sql = SQL_DELETE_COUNTS;
			// The statement is closed right after use; on an exception before closeStatement it is
			// not closed here.
			PreparedStatement ps = evtConn.prepareStatement(sql);
			ps.setString(1, evtAgtType.getSqlValue());
			ps.setString(2, subscription);
			ps.executeUpdate();
			DbUtils.closeStatement(ps);
			evtConn.commit();
			rollbackRequired = false;
			String key = computeSubscriptionCountsKey(evtAgtType,
					subscription);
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
	 * Releases records without removing their ts_events rows. Their active-list entries are
	 * deleted, the events are marked inactive with identity 0, their cause messages are removed,
	 * and the record ids join the free list for reuse. Example: records 7, 8 and 9 give "... where
	 * recId in (7,8,9)". The first two statements must each touch exactly recCount rows.
	 */
	private void performDelete(int recCount, int[] recordIds,
			long[] eventIdentities) throws SQLException {
		// A count of zero or less returns early, before any statement text is built.
		if (recCount <= 0)
			return;

		StringBuilder active_buf = new StringBuilder(
				"delete from ts_active_list where identity in (");
		StringBuilder events_buf = new StringBuilder(
				"update ts_events set active = false, identity = 0 where recId in (");
		StringBuilder msgs_buf = new StringBuilder(
				"delete from ts_eventmsgs where recId in (");
		StringBuilder free_buf = new StringBuilder(
				"insert into ts_free_list values (?)");
		for (int i = 0; i < recCount; ++i) {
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

		Statement stmt = null;
		PreparedStatement pstmt = null;
		try {
			stmt = evtConn.createStatement();
			int rowsAffected = stmt.executeUpdate(active_buf.toString());
			if (rowsAffected != recCount)
				throw new AssertionError(Integer.toString(rowsAffected)
						+ " rows affected out of " + Integer.toString(recCount)
						+ ".");

			rowsAffected = stmt.executeUpdate(events_buf.toString());
			if (rowsAffected != recCount)
				throw new AssertionError(Integer.toString(rowsAffected)
						+ " rows affected out of " + Integer.toString(recCount)
						+ ".");

			rowsAffected = stmt.executeUpdate(msgs_buf.toString());

			pstmt = evtConn.prepareStatement(free_buf.toString());
			for (int i = 0; i < recCount; ++i) {
				pstmt.setInt(1, recordIds[i]);
				pstmt.addBatch();
			}
			pstmt.executeBatch();
		} finally {
			DbUtils.closeStatement(stmt);
			DbUtils.closeStatement(pstmt);
		}
	}

	/**
	 * Works only on the cached counts and does nothing for a subscription without them; no
	 * database work is done.
	 */
	public synchronized void subscriptionStarting(SubscriptionRole role,
			String subscription) {
		
		SubscriptionCounts counts = getSubscriptionCounts(role, subscription);
		if (counts != null) {
			counts.subscriptionStarting();
		}
	}

	/**
	 * Renames the subscription in ts_events, in active and inactive rows of the role's agent type,
	 * and in ts_counts. After commit it moves the cached recent counts to the new key.
	 */
	public synchronized void subscriptionNameChanged(SubscriptionRole role,
			String oldName, String newName) {
		boolean rollbackRequired = true;
		try {
			if (evtConn == null) {
				openConnection();
			}
			String sql;
			PreparedStatement statement;
			int rowsAffected;
			sql = "update ts_events set subscription = ? where agttype = ? and subscription = ?";
			statement = evtConn.prepareStatement(sql);
			statement.setString(1, newName);
			statement.setString(2, role.getSqlValue());
			statement.setString(3, oldName);
			rowsAffected = statement.executeUpdate();
			DbUtils.closeStatement(statement);

			sql = "update " + "ts_counts" + " set "
					+ "subscription" + " = ? where "
					+ "agttype" + " = ? and "
					+ "subscription" + " = ?";
			statement = evtConn.prepareStatement(sql);
			statement.setString(1, newName);
			statement.setString(2, role.getSqlValue());
			statement.setString(3, oldName);
			rowsAffected = statement.executeUpdate();
			DbUtils.closeStatement(statement);

			evtConn.commit();
			rollbackRequired = false;

			String oldKey = computeSubscriptionCountsKey(role, oldName);
			SubscriptionCounts oldCounts = subscription2Counts_map
					.remove(oldKey);
			int warnings;
			int errors;
			// A missing old entry has no ts_counts row, so the new name gets no cached counts.
			warnings = errors = 0;
			if (oldCounts != null) {
				warnings = oldCounts.recentWarnings;
				errors = oldCounts.recentErrors;
			}
			String newKey = computeSubscriptionCountsKey(role, newName);
			SubscriptionCounts newCounts = new SubscriptionCounts(
					newKey, role, newName, warnings, errors);
			if (oldCounts != null)
				subscription2Counts_map.put(newKey, newCounts);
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
	 * Get the id of the given {@link Throwable} stack trace; if the {@link Throwable} is not yet
	 * allocated a stackId, then allocate it and return the new id.
	 * @param throwable
	 * @return id of <code>throwable</code>
	 * @throws SQLException
	 */
	private int getStringsId(Throwable throwable, Map<String, Integer> allocatedStrings) throws SQLException {
		// Returns -1 for a null throwable; formatExceptionText treats -1 as no stack trace.
		int stringsid = -1;
		if (throwable != null) {
			
			final String exceptionStack = extractStackTrace(throwable);
			stringsid = getStringsId(exceptionStack, allocatedStrings);
		}
		return stringsid;
	}

	/**
	 * Keeps whole stack frames, each as a tab-indented "at" line, until the UTF-8 length would
	 * exceed SQL_SIZE_TRACE_MSG. The exception's own message line is not included. Example: with
	 * 3450 bytes used, a 60-byte frame ends the loop.
	 */
	private String extractStackTrace(Throwable exception) {
		StackTraceElement[] traceElements = exception.getStackTrace();
		StringBuilder builder=new StringBuilder();
		int utf8Length=0;
		for (int i = 0; i < traceElements.length; i++) {
			StackTraceElement traceElement = traceElements[i];
			try {
				final String traceString = "\tat " + traceElement.toString()
						+ "\n";
				final byte[] bytes = traceString.getBytes("UTF-8");
				if (utf8Length + bytes.length > EventLogDatabaseBase.SQL_SIZE_TRACE_MSG)
					break;
				builder.append(traceString);
				utf8Length += bytes.length;
			} catch (UnsupportedEncodingException e) {
				// if this charset is not supported in this VM, ignore this trace
				// element and move onto the next
			}
		}
		return builder.toString();
	}

	/**
	 * Get the id of the given string; a string without an id yet is inserted
	 * into ts_strings and recorded in <code>allocatedStrings</code>.
	 * 
	 * @param s
	 * @return id of <code>string</code>
	 * @throws SQLException
	 */
	private int getStringsId(String s, Map<String, Integer> allocatedStrings) throws SQLException {
		// Looks in the committed cache first, then in this call's pending allocations, so a string
		// repeated within one event gets a single id. A new string is inserted with nextStringId,
		// which advances at once; the caches learn the id only after logEvent commits.
		Integer cachedId;
		int stringsid;
		cachedId= m_string2id_map.get(s);
		if (cachedId != null){
			stringsid = cachedId;
		} else {
			cachedId = allocatedStrings.get(s);
			if (cachedId != null){
				stringsid = cachedId;
			} else {
				/* Does not exist. */
				this.insertStringStatement.setInt(1, this.nextStringId);
				stringsid = this.nextStringId++;
				this.insertStringStatement.setString(2, s);
				this.insertStringStatement.executeUpdate();
				Integer stringsIdObj = stringsid;
				allocatedStrings.put(s, stringsIdObj);
			}
		}
		return stringsid;
	}

	/**
	 * Decode the Event Message Parameters stored in the database.
	 * 
	 * @param encodedParms
	 *            <code>byte[]</code>
	 * @return Object array parameters
	 */
	private Object[] decodeMessageParms(byte[] encodedParms) {
		// The parameters are a Java-serialized Object[]. Null or empty input and any decoding
		// failure yield null, which callers treat as having no parameters.
		if (encodedParms != null && encodedParms.length > 0) {
			ByteArrayInputStream bistr = new ByteArrayInputStream(encodedParms);
			try {
				ObjectInputStream oistr = new ObjectInputStream(bistr);
				return (Object[]) oistr.readObject();
			} catch (Exception e) {
				Trace.traceAlways(e);
			}
		}
		return null;
	}

	synchronized void openConnection() {
		if (evtConn != null)
			return;

		// The URL comes from the system property named by DEV_PB_EVT_URL. The default is an
		// embedded database in the instance's events folder, with db_max_cache_size as its cache
		// size.
		String dbUrl = System
				.getProperty(
						DEV_PB_EVT_URL,
						"jdbc:pointbase:embedded:events,database.home="
								+ TSUtils.getInstanceDir()
								+ File.separator
								+ "events"
								+ ",pbembedded.lic=conf/pbembedded.lic,cache.size="
								+ db_max_cache_size);
		evtConn = openConnection(dbUrl);
		try {
			if (evtConn == null)
				throw new AssertionError("Event connection evtConn must be allocated.");

			if (evtConn.isClosed())
				throw new AssertionError("Event connection evtConn must be open.");

			if (evtConn.isReadOnly())
				throw new AssertionError("Event connection evtConn must be writable.");

		} catch (SQLException e1) {
			throw new CdcDatabaseException(e1, databaseName);
		}
		try {
			DatabaseMetaData md = evtConn.getMetaData();
			// getTables takes a LIKE-style pattern in which an underscore matches any single
			// character, so it is escaped to match exactly TS_COUNTS in the getUser schema. A
			// store without the table gains it here.
			ResultSet rs = md.getTables(null, "V04", "TS\\_COUNTS", null);
			if (!rs.next()) {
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
			// The statements used by logEvent and the count methods are prepared here, so this
			// must complete before those methods run. Reopening after close prepares them again.
			m_sqlParamInsertStatement = evtConn
					.prepareStatement(SQL_INSERT_EVENT_STATEMENT);
			m_sqlParamUpdateStatement = evtConn
					.prepareStatement(SQL_UPDATE_EVENT_STATEMENT);
			m_sqlparmInsertMessages = evtConn
					.prepareStatement(SQL_PARM_INSERT_MESSAGES_STATEMENT);
			m_sqlDeleteMessages = evtConn
					.prepareStatement(SQLP_DELETE_EVENTMSGS);
			this.insertStringStatement = evtConn
					.prepareStatement(SQL_INSERT_STRINGS_ID);
			this.reserveActiveIdentity = evtConn
					.prepareStatement(SQL_RESERVE_ACTIVE_IDENTITY);
			this.updateActiveIdentity = evtConn
					.prepareStatement(SQL_UPDATE_ACTIVE_IDENTITY);
			this.deleteFreeStatement = evtConn
					.prepareStatement(SQL_DELETE_FREE);
			m_sqlSelectStrings = evtConn
					.prepareStatement(SQL_QUERY_STRINGS_ID);
			select_min_active = evtConn
					.prepareStatement(SQL_SELECT_MIN_ACTIVE);
			
			this.insertCountsStatement = evtConn.prepareStatement(SQL_INSERT_COUNTS);
			this.updateCountsStatement = evtConn.prepareStatement(SQL_UPDATE_COUNTS);

			/* For synchronizing the hash table with the database. */
			ResultSet rs = m_sqlSelectStrings.executeQuery();
			int stringsid;
			String stackTrace;
			// Reloads ts_strings into both maps, so formatExceptionText and formatMessageText can
			// resolve ids written by earlier runs.
			while (rs.next()) {
				stringsid = rs.getInt(1);
				stackTrace = rs.getString(2);
				Integer stringsIdObj = stringsid;
				m_string2id_map.put(stackTrace, stringsIdObj);
				m_id2string_map.put(stringsIdObj, stackTrace);
			}
			DbUtils.closeResultSet(rs);
			rs = null;
			
			Statement stmt = null;
			try {
				PreparedStatement recordsCountStmt = evtConn.prepareStatement(SQL_RECORDS_COUNT);
				rs = recordsCountStmt.executeQuery();
				if (!rs.next())
					throw new AssertionError("No results.");
				// The count includes inactive rows, because released records keep their rows.
				m_recordCount = rs.getInt(1);
				DbUtils.closeResultSet(rs);
				rs = null;
				DbUtils.closeStatement(recordsCountStmt);
				
				stmt = evtConn.createStatement();
				
				ResultSet maxIdentity_rs = stmt.executeQuery(SQL_SELECT_YOUNGEST_IDENTITY);
				if (!maxIdentity_rs.next())
					throw new AssertionError("No results.");
				
				// An empty active list reads as 0, so numbering restarts at 1. Otherwise it
				// continues above the largest live identity.
				m_maxIdentity = maxIdentity_rs.getLong(1);
				
				ResultSet largestStringsid_rs = stmt.executeQuery(SQL_SELECT_LARGEST_STRINGID);
				if (!largestStringsid_rs.next())
					throw new AssertionError("No results.");
				
				// The next string id is one above the largest stored, or 1 for an empty table.
				nextStringId = largestStringsid_rs.getInt(1) + 1;
				DbUtils.closeResultSet(largestStringsid_rs);
			} finally {
				DbUtils.closeResultSet(rs);
				rs = null;
				DbUtils.closeStatement(stmt);
				stmt = null;
			}

			try {
				stmt = evtConn.createStatement();
				rs = stmt.executeQuery(SQL_QUERY_COUNTS);
				String subscription;
				String key;

				int warnings;
				int errors;
				SubscriptionRole evtAgtType;

				// Rebuilds the counts cache from ts_counts using role-based keys, the same keys
				// logEvent and the reset methods look up.
				while (rs.next()) {
					evtAgtType = SubscriptionRole.forStringVal(rs.getString(1));
					subscription = rs.getString(2);
					warnings = rs.getInt(3);
					errors = rs.getInt(4);
					key = computeSubscriptionCountsKey(evtAgtType,
							subscription);
					subscription2Counts_map.put(key, new SubscriptionCounts(
							key, evtAgtType, subscription, warnings, errors));
				}
			} finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(stmt);
			}
		} catch (SQLException e) {
			throw new CdcDatabaseException(e, databaseName);
		}
	}
}
