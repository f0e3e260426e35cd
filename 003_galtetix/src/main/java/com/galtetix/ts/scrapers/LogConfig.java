package com.galtetix.ts.scrapers;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Base for a per-database log configuration. Subclasses switch data capture and supply each
 * journal's start bookmark, and may override the permissive defaults below.
 */
public abstract class LogConfig {
    
    protected final String subName;
    protected final CustomerDatabaseParams customerDatabaseParams;

	public long newTablesCount = 0;

	public LogConfig(String inSubName, CustomerDatabaseParams customerDatabaseParams) {
		subName = inSubName;
		this.customerDatabaseParams = customerDatabaseParams;
	}

    public String getDbName() {
        return customerDatabaseParams.getName();
    }

    /**
     * The default performs no check and never throws, so every table passes.
     */
    public void canReplicateStaticTable(Connection dbConnection, String objectOwner, String objectName)
                throws SQLException, EnvironmentUserException {
	}
    
    /**
     * The default accepts every table; subclasses narrow this.
     */
    public boolean canReplicateThisTable(Connection dbConnection, String objectOwner, String objectName)
        throws SQLException, EnvironmentUserException {
        return true;
    }

	/**
	 * Issues the SQL statement for enabling of disabling logging on the table
	 * @param objectOwner schema of table
	 * @param objectName  table name
	 * @param enable      set whether logging should be enabled (true) or disabled (false)
	 */
    public abstract void setTableDataCapture(String objectOwner, String objectName, boolean enable) throws CdcException, SQLException;

    /**
	 * Issues the SQL statement to enable or disable logging without any additional instructions
	 * for the cursor-position of the log / redo-log.
	 * @param tables    set of tables whose logging status is to be changed
	 * @param position  cursor-position to apply
	 */
    public abstract void setTableDataCaptureNoLogging(DbTableName[] tables, MultiJournalCurrentPosition position)
            throws CdcException, SQLException ;

    /**
     * Builds one bookmark per scraped journal, keyed by journal id. In trace replay mode every
     * journal starts at the maximum restart, commit and current positions, and getBookmark is
     * never called. The returned view stays backed by the new container.
     */
    public MultiJournalBookmark getStartBookMark(Connection conn, boolean logConfigChanged, boolean useMaxStartBM) throws CdcException, SQLException
	{
		MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();

        if (TsProperties.isTraceReplayMode()) {
            bookmarkContainer.setAllTo(new JournalBookmark(RestartPosition.getMaximumPosition(),
                                                           CommitPosition.getMaximumPosition(),
                                                           CurrentPosition.getMaximumPosition()));
        }
        else {
            ScrapedJournals scrapedJournals = ScrapedJournals.getScrapedJournals();
            SrcJournal[] journals = scrapedJournals.getJournals();
            for (SrcJournal currJrn : journals) {
                // Journal ids index the container array, so each must lie below the scraped
                // journal count.
                bookmarkContainer.setJournalBookmark(currJrn.getId(), getBookmark(conn, currJrn, logConfigChanged, useMaxStartBM));
                useMaxStartBM = false;  // only the first journal is passed the caller's useMaxStartBM
            }
        }
		return bookmarkContainer.getView();
	}

    protected abstract JournalBookmark getBookmark(Connection conn, SrcJournal scrapedJournal, boolean logConfigChanged, boolean useMaxStartBM) throws CdcException, SQLException;

    /**
	 * Allows resources to handle a "jump" to a new earliest bookmark (i.e. a new startBookmark that
	 * will become the earliest bookmark across all tables).
	 * For example, Redo resources can be cleared of all prior data.
	 */
    public void handleJumpInEarliestBookmark() throws SQLException, CdcException {
	}

    /**
     * Only products that use transaction queues have anything to drop here. An internal error
     * while dropping is logged as a source event and not rethrown, so the caller carries on.
     */
    public void releaseDataCaptureResources() {
        if (TransformationServerProduct.isProductUsingTransactionQueues()) {
            try {
                TransactionQueues transactionQueues = TransactionQueues.createTransactionQueues(subName);
                transactionQueues.dropPersistentTxnQueues();
            }
            catch (InternalErrorException ieEx) {
                EventLogger.logSourceEvent(EventType.E_MIRRORING_INTERNAL_ERROR,
                                           new Object[]{ TransformationServerProduct.getProductName() },
                                           ieEx.getLocalizableMessage(), subName, ieEx,
                                           getClass());
            }
		}
	}

    /**
     * Only call this on subclasses that override it. The default throws AssertionError, which a
     * catch block for Exception does not catch.
     */
    public MultiJournalBookmark getFirstActiveLogBookmark() throws CdcException, SQLException {
        throw new AssertionError("getFirstActiveLogBookmark() method is not supported");
    }    

    /**
     * The default reports logging as sufficient for every table.
     */
    public boolean isSupplementalLoggingSufficient(DbTableName dbTable, boolean starMapInUse)
            throws SQLException, EnvironmentUserException {
        return true;
    }

	/**
	 * Uses the subName argument, not the field, for both the message and the event source.
	 */
	public void logEventForNonReplicatableTable(String subName, DbTableName table)
	{
		EventLogger.logSourceEvent(EventType.I_RULES_TABLE_PARKED,
							   	   new Object[] {subName, table, TransformationServerProduct.getProductNameWithDatabase()},
							   	   null, subName, getClass());
	}

}
