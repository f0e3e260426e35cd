package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.bookmark.builders.SybaseBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.SybaseBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.sybasescraper.onlinelog.SybaseOnlineLogReader;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Random;

public class SybaseLogConfig extends LogConfig implements SybaseConstants {
	private final Random random = new Random();

	public SybaseLogConfig(final String subName, final CustomerDatabaseParams customerDatabaseParams) {
		super(subName, customerDatabaseParams);
	}

	@Override
	public void setTableDataCapture(String schema, String tableName, boolean captureOn) throws java.sql.SQLException, EnvironmentUserException {
		Connection tmpDbConnection = null;
		MetadataModel metadataModel = new MetadataModel();
		try {
			tmpDbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "SybaseLogConfig");
			if (captureOn) {
				Utility.SupplementalLogging logging = Utility.getAvailableSupplementalLogging(tmpDbConnection, schema, tableName);
				// Without auto-configuration the table is only checked: it must already have the
				// replication flag or an update trigger. Nothing changes and no metadata is
				// committed.
				if (!TsProperties.autoConfigureSupplementalLogging()) {
					// check if the table is set to repl-propable, or has an upd-trigger
					if ((logging != null) && (logging.hasReplFlag || logging.hasUpdTrig)) {
						return;
					} else {
						throw new EnvironmentUserException(new LocalizableString(ResourceKey.SybaseLogConfig_noReplication, schema, tableName));
					}
				}

				// else, user wants automatic configuration.
				// Check if user has specified a logging method:
				int loggingMethodByUser = TsProperties.getSupplementalLoggingMethod();
				boolean repServerExist = false;
				// The server check runs only for method 1. An empty result or any value other than
				// 3 leaves it false.
				if (loggingMethodByUser == 1) {
					Statement repServerExistString = tmpDbConnection.createStatement();
					ResultSet rs  = repServerExistString.executeQuery(SQL_STATEMENTS.get("CDC_SYB_CHECK_REP_SERVER_EXIST"));

					if (rs.next())
						repServerExist = (rs.getInt(1) == 3);
					rs.close();
				}

				// Check for Property to choose Log Reader
				if (loggingMethodByUser == 2 || repServerExist) { // Using TRIGGER
					if (logging == null || !logging.hasUpdTrig) {
						createTrigger(tmpDbConnection, metadataModel, schema, tableName);
					}
				} else {
					if (logging == null || !logging.hasReplFlag) { // mark the table for replication
						Statement stmt = tmpDbConnection.createStatement();
						stmt.execute("sp_setreptable '" + quoteLiteral(schema) + "." + quoteLiteral(tableName) + "', 'true'");
						stmt.close();
						// The string "3" is stored instead of a trigger name.
						// removeSupplementalLogging relies on it to choose sp_setreptable over
						// dropping a trigger.
						updateSupplementalLogName(metadataModel, schema, tableName, Integer.toString(3));
					}
				}
			} else {
				removeSupplementalLogging(tmpDbConnection, metadataModel, schema, tableName);
			}
			// Metadata is committed only after the database changes. The finally block closes the
			// model and the connection on every path, including the early return.
			metadataModel.commit();
		} finally {
			metadataModel.close();
			DbUtils.closeConnection(tmpDbConnection);
		}
	}

	/**
	 * Doubles single quotes so the value can be embedded in a quoted SQL string literal.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private void createTrigger(Connection dbConn, MetadataModel metadataModel, String schema, String tableName) throws SQLException {
		String tsTriggerName = generateTriggerName();
		String createTriggerString;

		// Identifier names must not be longer than 30 characters.
		if (tsTriggerName.length() > 28) {
			tsTriggerName = tsTriggerName.substring(0, 28);
		}
		Object[] arguments = { DbUtils.escape(tsTriggerName, customerDatabaseParams.getName()), DbUtils.escapeSchema(schema, customerDatabaseParams.getName()), DbUtils.escape(tableName, customerDatabaseParams.getName()) };
		createTriggerString = SQL_STATEMENTS.get("CDC_SYB_CREATE_EMPTY_TRIGGER");
		createTriggerString = MessageFormat.format(createTriggerString, arguments);

		Statement createTriggerStmt = dbConn.createStatement();
		try {
			executeWithDeadlockRetry(createTriggerStmt, createTriggerString);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			createTriggerStmt.close();
		}
		updateSupplementalLogName(metadataModel, schema, tableName, tsTriggerName);
	}

	/**
	 * Does nothing when there is no metadata row or the name is null. After the flag is cleared or
	 * the trigger dropped, the stored name is set to null.
	 */
	private void removeSupplementalLogging(Connection dbConn, MetadataModel metadataModel, String schema, String tableName) throws SQLException {
		TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(CustomerDatabaseParams.DEFAULT_DATABASE_ID, schema, tableName, "P");
		if (tsTable == null || tsTable.isSuppllognameNull())
			return;
		String supplementalLogName = tsTable.getSuppllogname();
		if (supplementalLogName.equals(Integer.toString(3))) {
			Statement stmt = dbConn.createStatement();
			stmt.execute("sp_setreptable '" + quoteLiteral(schema) + "." + quoteLiteral(tableName) + "', 'false'");
			stmt.close();
		} else {
			Object[] sqlArguments = { DbUtils.escape(supplementalLogName, customerDatabaseParams.getName()), DbUtils.escapeSchema(schema, customerDatabaseParams.getName()), DbUtils.escape(tableName, customerDatabaseParams.getName()) };

			String dropTriggerString = SQL_STATEMENTS.get("CDC_SYB_DROP_EMPTY_TRIGGER");
			dropTriggerString = MessageFormat.format(dropTriggerString, sqlArguments);

			Statement dropTriggerStmt = dbConn.createStatement();
			executeWithDeadlockRetry(dropTriggerStmt, dropTriggerString);
			dropTriggerStmt.close();
		}
		updateSupplementalLogName(metadataModel, schema, tableName, null);
	}

	/**
	 * A missing metadata row is only traced. Changes persist only when the caller commits the
	 * model.
	 */
	private void updateSupplementalLogName(MetadataModel metadataModel, String schema, String tableName, String supplementalLogName) throws SQLException {
		TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(CustomerDatabaseParams.DEFAULT_DATABASE_ID, schema, tableName, "P");
		if (tsTable == null) {
			Trace.traceAlways("UPDATE TS_TABLES failed to update one row.");
			return;
		}
		tsTable.setSuppllogname(supplementalLogName);
		metadataModel.getTsTablesModel().update(tsTable);
	}

	private String generateTriggerName() {
		// The range 0 to 999999999 gives names from CDC_0 to CDC_999999999.
		int randomNumber = random.nextInt(1000000000);
		return "CDC_" + Integer.toString(randomNumber);
	}

	@Override
	public void setTableDataCaptureNoLogging(DbTableName[] fullTableNames, MultiJournalCurrentPosition logReaderResumePosition) throws CdcException, SQLException {

	}

	/**
	 * Obtain a CDC restart bookmark.
	 * <ol>
	 * <li>Force a "checkpoint" while holding a transaction open</li>
	 * <li>Search forward in the log from the begin-transaction record of that transaction for the checkpoint marker;
	 * its oldest active transaction marker is the restart position</li>
	 * <li>Search further forward for the in-flight transaction record that refers to the begin-transaction record.
	 * Its position is the commit position and the current position.</li>
	 * </ol>
	 * If the log was dumped meanwhile, the whole procedure is repeated.
	 * 
	 * @param dbConnection
	 *          Connection used to read the Sybase transaction log
	 *          <li>The connection is rolled back and committed during this processing.
	 *          <li>The caller is responsible for closing this connection.
	 * @param journal
	 *          The source journal for which a restart bookmark is needed
	 * @param readOnlyTransaction
	 *          whether the user has a read-only transaction
	 * @param isScheduledEnd
	 *          whether this bookmark may be used to create a scheduled end bookmark
	 * @return restart bookmark
	 * @throws SQLException
	 * @throws EnvironmentUserException
	 */
	@Override
	public JournalBookmark getBookmark(Connection dbConnection, SrcJournal journal, boolean readOnlyTransaction, boolean isScheduledEnd) throws SQLException, EnvironmentUserException {
		SybaseOnlineLogReader onlineLogReader = null;
		PreparedStatement dumpDetectionStatement = null;

		try {
			int dbid = Utility.getDbid(dbConnection);
			int pageSize = Utility.getPageSize(dbConnection);
			dumpDetectionStatement = Utility.prepareDumpIdStatement(dbConnection, dbid);
			// The dump id is taken before the search and compared after it. If the log was dumped
			// in between, the positions found are dropped and the whole procedure runs again with
			// the new id as the baseline.
			SybaseLogDumpId dumpIdBefore = Utility.getDumpId(dumpDetectionStatement);
			for (;;) {
				// Force a checkpoint
				Statement statement = dbConnection.createStatement();
				byte[] xactKey;
				// Each pass rolls back first, so the checkpoint runs in a new transaction. The key
				// read afterwards belongs to that transaction, which stays open until the commit
				// below.
				do {
					dbConnection.rollback();
					statement.execute("checkpoint");
					ResultSet resultSet = statement.executeQuery("select xactkey from  master..systransactions where spid = @@spid");
					if (!resultSet.next()) {
						throw new AssertionError("systransactions has no row for our transaction, which we are holding open");
					}
					xactKey = resultSet.getBytes(1);
					resultSet.close();
				} while (allZeros(xactKey));

				statement.close();
				// Committing ends the held transaction. Its in-flight record, searched for below,
				// is what links back to the begin-transaction record taken from the key.
				dbConnection.commit();

				RestartPosition fullRestartPosition;
				CurrentPosition currentPosition;
				CommitPosition commitPosition;
				Throwable error;

				// Errors from the log search are held rather than thrown, so that a log dump
				// during the search leads to a retry. They are raised only when the dump id is
				// unchanged.
				try {
					onlineLogReader = new SybaseOnlineLogReader(null, dbConnection, dbid, pageSize, new ResourceAdapter("com.galtetix.ts.scrapers.sybasescraper.sqlstatements"));
				} catch (LogIOException e) {
					throw new EnvironmentUserException(e);
				}

				fullRestartPosition = null;
				currentPosition = null;
				commitPosition = null;
				error = null;

				try {
					// Construct the beginPosition from the xactKey
					CurrentPosition beginTxPosition = new CurrentPosition(createPositionFromXactKey(xactKey));

					// Find record (positioned at the beginTx record)
					SybaseLogPage page = onlineLogReader.pageAt(beginTxPosition);
					int recNo = SybaseBookmarkHandler.getRecordNo(beginTxPosition);

					long beginTxPageNo = page.getPageNo();
					int beginTxRecNo = recNo;

					// Checkpoint marker record
					SybaseLogRecord record = findRecord(onlineLogReader, page, recNo, 17);
					page = record.getPage();
					recNo = record.getRecordNo();
					CurrentPosition restartPosition = new CurrentPosition(createRestartPositionFromCheckpoint(record));
					record.discard();

					// In-flight records of other transactions can come first. Only the one whose
					// begin page and record numbers equal the key's position is accepted, and each
					// search resumes after the previous match.
					for (;;) {
						// In-flight transaction record
						record = findRecord(onlineLogReader, page, recNo, 30);
						page = record.getPage();
						recNo = record.getRecordNo();
						if (record.getBeginTxPageNo() == beginTxPageNo && record.getBeginTxRecNo() == beginTxRecNo) {
							break;
						}
						record.discard();
					}

					// Construct the currentPosition
					byte[] positionBytes = SybaseBookmarkBuilder.constructPosition(page.getTimestamp(), recNo, page.getPageNo());
					currentPosition = new CurrentPosition(positionBytes);
					commitPosition = new CommitPosition(positionBytes);
					page.discard();
					record.discard();

					// Construct the restartPosition
					page = onlineLogReader.pageAt(restartPosition);
					fullRestartPosition = new RestartPosition(SybaseBookmarkBuilder.constructPosition(page.getTimestamp(), SybaseBookmarkHandler.getRecordNo(restartPosition), page.getPageNo()));
					page.discard();
				} catch (Throwable e) {
					error = e;
				}

				SybaseLogDumpId dumpIdAfter = Utility.getDumpId(dumpDetectionStatement);
				if (dumpIdBefore.equals(dumpIdAfter)) {
					if (error != null) {
						throw new AssertionError(error);
					}
					return JournalBookmark.buildBookmarkFromPositions(fullRestartPosition, commitPosition, currentPosition);
				}

				// do it all Again
				dumpIdBefore = dumpIdAfter;
				onlineLogReader.close();
			}
		} finally {
			if (onlineLogReader != null) {
				onlineLogReader.close();
			}
			DbUtils.closeStatement(dumpDetectionStatement);
		}
	}

	/**
	 * The restart position is the checkpoint's oldest active transaction marker. The timestamp is
	 * 0 until the page is read.
	 */
	private byte[] createRestartPositionFromCheckpoint(SybaseLogRecord record) {
		long pageNo = record.getOldestActiveXactMarkerPageNo();
		int recNo = record.getOldestActiveXactMarkerRecordNo();
		return SybaseBookmarkBuilder.constructPosition(0L, recNo, pageNo);
	}

	/**
	 * Scans forward from the record after recNo, then through following pages from record 0.
	 * Non-matching records and finished pages are discarded. The matching record's page is left
	 * open for the caller. Returns null when the log runs out.
	 */
	private SybaseLogRecord findRecord(SybaseOnlineLogReader onlineLogReader, SybaseLogPage page, int recNo, int recordType) throws AssertionError, SQLException, LogIOException {
		recNo++;
		while (page != null) {
			for (; recNo < page.records(); recNo++) {
				SybaseLogRecord record = page.getRecord(recNo);
				if (record.getOpCode() == recordType) {
					return record;
				}
				record.discard();
			}
			page.discard();
			page = onlineLogReader.nextPage();
			recNo = 0;
		}
		return null;
	}

	private boolean allZeros(byte[] xactKey) {
		for (int i = 0; i < xactKey.length; i++) {
			if (xactKey[i] != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The key must hold at least 6 bytes: a 4-byte page number and then a 2-byte record number,
	 * both read unsigned. For example, int -1 gives page 4294967295 and short -2 gives record
	 * 65534.
	 */
	private byte[] createPositionFromXactKey(byte[] xactkey) {
		ByteBuffer buffer = ByteBuffer.wrap(xactkey);
		// The xact key is read in native byte order.
		buffer.order(ByteOrder.nativeOrder());
		// Read page and record numbers as unsigned values
		long pageNo = buffer.getInt() & 0xffffffffL;
		int recNo = ((int) buffer.getShort()) & 0xffff;

		return SybaseBookmarkBuilder.constructPosition(0, recNo, pageNo);
	}

	/**
	 * Tries up to 5 times, sleeping 1 second after each deadlock (SQLSTATE 40001). The fifth
	 * deadlock is rethrown. 42S02 ends the retries without error, and any other state is rethrown
	 * at once. An interrupt during the sleep is ignored.
	 */
	private static void executeWithDeadlockRetry(Statement pstmt, String query) throws SQLException {
		int numTries = 5;
		int tryNum = 1;
		while (tryNum <= numTries) {
			try {
				pstmt.execute(query);
				break;
			} catch (SQLException e) {
				if ("40001".equals(e.getSQLState())) {
					if (tryNum < numTries) {
						Trace.traceAlways("Database deadlocked.  Trying again.");
						try {
							Thread.sleep(1000);
						} catch (InterruptedException interruptedException) {
							// do nothing.
						}
					} else {
						Trace.traceAlways("Database deadlocked.  Reached retry limit.");
						throw e;
					}
				} else if ("42S02".equals(e.getSQLState())) {
					// can't delete a trigger if it doesn't exist.  Ignore.
					break;
				} else {
					throw e;
				}
			}
			tryNum++;
		}
	}
}
