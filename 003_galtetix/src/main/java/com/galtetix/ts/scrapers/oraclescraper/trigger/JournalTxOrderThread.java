/*
 * Singleton thread that repeatedly calls TS_JRNTXIDREORDER in the shared journal schema over its
 * own connection. After each call it commits and records the returned row count and the time
 * taken. The chunk size and recovery-mode flag are written into the SQL text when the call is
 * prepared, so they are read only once per run. While fine-grain commitment control for triggers
 * is on, the loop makes no call and just sleeps 5000 ms per pass. Calls from the loop hold
 * oracleSequenceLock, and the package-private getter lets other classes in this package take the
 * same lock.
 */
package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class JournalTxOrderThread extends TsThread {
	// Singleton pattern
	private static final JournalTxOrderThread m_Singleton = new JournalTxOrderThread();
	private CustomerDatabaseParams customerDatabaseParams;
	private CallableStatement updateSeqnStmt;
	private Connection dbConnection;
	private String sharedSchema;

	// Statistics
	@TsStatistic
	public volatile long lastRowsUpdated = 0;
	@TsStatistic
	public volatile long lastTimeToUpdate = 0;
	@TsStatistic
	public volatile long totalNumUpdates = 0;

	private Object oracleSequenceLock = new Object();

	public static JournalTxOrderThread getInstance() {
		return m_Singleton;
	}

	private JournalTxOrderThread() {
		super("JOURNAL REORDER THREAD");

		customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
		sharedSchema = TsProperties.getJournalSchema(customerDatabaseParams.getSchema());
	}

	public void runThread() {
		// The log reader sleep time is the starting interval. The first fine-grain pass replaces
		// it with 5000 ms.
		long txOrderInterval = TsProperties.getLogReaderSleepTimeInMillis();
		// The fine-grain setting is read once here, so changing it later does not switch modes
		// while the thread runs.
		boolean isUsingFineGrain = TsProperties.useFineGrainCommitmentControlForTriggers();
		try {
			dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams,
					"Journal TXOrder");
			String schema = DbUtils.escape(sharedSchema);
			String sqlStatement = "{? = call " + schema + "." + "TS_JRNTXIDREORDER" + " ("
					+ TsProperties.getJOTReorderChunkSize() + ", " + (TsProperties.isJOTReorderInRecoveryMode() ? 1 : 0)
					+ ")}";
			updateSeqnStmt = dbConnection.prepareCall(sqlStatement);

			CompatibleTrace.trace("jrn reorder: " + sqlStatement);
			updateSeqnStmt.registerOutParameter(1, java.sql.Types.INTEGER);

			for (;;) {
				if (isUsingFineGrain) {
					txOrderInterval = 5000L;
				} else {
					// The lock covers both the execute and the commit, so anything else
					// synchronizing on it cannot overlap a whole reorder.
					synchronized (oracleSequenceLock) {
						orderTransaction();
					}
				}

				try {
					// An interrupt is swallowed and only shortens this sleep.
					Thread.sleep(txOrderInterval);
				} catch (InterruptedException ignored) {
				}
			}
		} catch (SQLException ex) {
			// Each of the three catch blocks traces and logs the same event. The thread then ends
			// after the finally block closes the statement and connection.
			Trace.traceAlways(ex);
			EventLogger.logCombinedEvent(EventType.E_JOURNAL_TX_ORDER_RUNNING, null,
					TSUtils.getLocalizableExceptionMessage(ex), ex, null, getClass());
		} catch (EnvironmentUserException ex) {
			Trace.traceAlways(ex);
			EventLogger.logCombinedEvent(EventType.E_JOURNAL_TX_ORDER_RUNNING, null,
					TSUtils.getLocalizableExceptionMessage(ex), ex, null, getClass());
		} catch (Throwable ex) {
			Trace.traceAlways(ex);
			EventLogger.logCombinedEvent(EventType.E_JOURNAL_TX_ORDER_RUNNING, null,
					TSUtils.getLocalizableExceptionMessage(ex), ex, null, getClass());
		} finally {
			DbUtils.closeStatement(updateSeqnStmt);
			DbUtils.closeConnection(dbConnection);
		}
	}

	Object getOracleSequenceLock() {
		return oracleSequenceLock;
	}

	/**
	 * Returns without doing anything until runThread has opened the connection and prepared the
	 * call. It does not take oracleSequenceLock itself; only the loop's call is wrapped in it.
	 */
	public void orderTransaction() throws SQLException {
		if (dbConnection == null || updateSeqnStmt == null) {
			return;
		}

		int rowsReordered = 0;
		// updateTime is taken before the execute, so lastTimeToUpdate covers both the call and the
		// commit.
		long updateTime = Clock.currentTimeMillis();

		updateSeqnStmt.execute();
		// The out parameter is read before the commit. The statistics change only after the commit
		// succeeds.
		rowsReordered = updateSeqnStmt.getInt(1);
		dbConnection.commit();

		lastRowsUpdated = rowsReordered;
		lastTimeToUpdate = Clock.currentTimeMillis() - updateTime;
		totalNumUpdates++;
	}
}
