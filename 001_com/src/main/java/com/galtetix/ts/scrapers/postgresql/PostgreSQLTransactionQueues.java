/*
 * Specialises the shared transaction queues for PostgreSQL. It supplies PostgreSQLLogEntry
 * instances, builds them from the columns of a transaction result set row, and derives a
 * per-subscription table name for global transactions. addRevertEntry is overridden with an empty
 * body.
 */
package com.galtetix.ts.scrapers.postgresql;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLLogEntry;
import com.galtetix.ts.util.DbTableName;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

@TsStatisticProvider
public class PostgreSQLTransactionQueues extends TransactionQueues {

	/**
	 * Maps a global transaction id to an array of local transaction ids; starts empty.
	 */
	protected HashMap<TransactionId, TransactionId[]> globalToLocalTransactionsMap = new HashMap<TransactionId, TransactionId[]>();

	protected final String persistentGlobalTxnTableName;

	public PostgreSQLTransactionQueues(String inSubName, RecursionPreventionInfo recursionPreventionInfo,
			LogParser logParser) throws InternalErrorException {
		super(inSubName, recursionPreventionInfo, logParser);
		// Upper-cases the subscription name into the table name, e.g. subscription "sub1" gives
		// DM_SCRAPER_LOGPARSER_TXQUEUE_GTX_SUB1.
		persistentGlobalTxnTableName = "DM_SCRAPER_LOGPARSER_TXQUEUE_GTX_" + inSubName.toUpperCase(); //$NON-NLS-1$
	}

	@Override
	public void addRevertEntry(LogEntry le) {
	}

	@Override
	protected LogEntry createEmptyLogEntry() {
		return new PostgreSQLLogEntry();
	}

	@Override
	protected LogEntry createLogEntry(TransactionId txIdValue, CurrentPosition currentPosition,
			CurrentPosition prevPosition, DbTableName dbTableName, ResultSet allTxnsResultSet) throws SQLException {
		return new PostgreSQLLogEntry(txIdValue, currentPosition, prevPosition,
				allTxnsResultSet.getString(4).charAt(0), allTxnsResultSet.getLong(5), dbTableName,
				allTxnsResultSet.getBytes(8), allTxnsResultSet.getLong(9), allTxnsResultSet.getString(10), allTxnsResultSet.getInt(11));
	}

}
