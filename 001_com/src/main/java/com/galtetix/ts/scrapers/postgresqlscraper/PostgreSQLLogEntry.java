/*
 * Models one decoded PostgreSQL change record. Every constructor passes its values to LogEntry,
 * and the shorter forms fill in fixed defaults: an empty user name, journal id 0, and for the
 * four-argument form no table, no image and the current clock time. Only the memory estimate is
 * specific to this class, and it is computed lazily and cached.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;

public class PostgreSQLLogEntry extends LogEntry {

	/**
	 * -1 means the estimate has not been computed yet. The field is transient, so it is left out
	 * of serialized state.
	 */
	private transient int postgreSQLLogEntryMemoryEstimate = -1;
	
	/**
	 * This form sets the user name to "" and the journal id to 0.
	 */
	public PostgreSQLLogEntry(TransactionId txnIdParam, CurrentPosition curLogPositionParam, CurrentPosition prevLogPositionParam, char opParam , long objectIdParam,
			DbTableName tableNameParam, byte[] rawRecordImageArrayParam, 
			long utcTimeMillisParam) {
        super(txnIdParam, curLogPositionParam, prevLogPositionParam, opParam,
				objectIdParam, tableNameParam, rawRecordImageArrayParam,
				utcTimeMillisParam, "", 0);
    }

    public PostgreSQLLogEntry(TransactionId transactionIDParam, CurrentPosition currentPositionParam,
                              CurrentPosition previousPositionParam,
                              char operationParam,
                              long objectIDParam,
                              DbTableName tableNameParam,
                              byte[] rawRecordImageArrayParam,
                              long inUTCTimeMillis,
                              String userName,
                              int journalId
    )
    {
        super(transactionIDParam, currentPositionParam, previousPositionParam, operationParam, objectIDParam, tableNameParam, rawRecordImageArrayParam, inUTCTimeMillis, userName, journalId);
    }

    public PostgreSQLLogEntry() {
    }

    /**
     * Used for records with no table data: object id 0, a null table and null image, and the time
     * taken from Clock when the entry is built.
     */
    public PostgreSQLLogEntry(TransactionId txnIdParam, CurrentPosition curLogPositionParam, CurrentPosition prevLogPositionParam, char opParam) {
		super(txnIdParam,  curLogPositionParam, prevLogPositionParam, opParam, 0, null, null, Clock.currentTimeMillis(), "", 0);
	}

	public PostgreSQLLogEntry(TransactionId transactionIDParam, CurrentPosition currentPositionParam, CurrentPosition previousPositionParam, char operationParam, long objectIDParam, DbTableName tableNameParam, byte[] rawRecordImageArrayParam, long inUTCTimeMillis, String userName)
	{
        // Delegates to the full constructor, using 0 as the journal id.
        this(transactionIDParam, currentPositionParam,  previousPositionParam, operationParam, objectIDParam, tableNameParam, rawRecordImageArrayParam, inUTCTimeMillis, userName, 0);
    }


    @Override
    public long getMemoryEstimate() {
 	    // The estimate is computed only on the first call and reused afterwards. It therefore
 	    // assumes the inherited fields it depends on do not change after that first call.
 	    if (postgreSQLLogEntryMemoryEstimate == -1) {

            // The long from LogEntry is narrowed to int before rounding, so values above
            // Integer.MAX_VALUE wrap.
            int runningEstimate = (int)super.getMemoryEstimate();

            postgreSQLLogEntryMemoryEstimate = memoryEstimater.getRoundedMemoryEstimate(runningEstimate);
        }

        return postgreSQLLogEntryMemoryEstimate;
    }
}
