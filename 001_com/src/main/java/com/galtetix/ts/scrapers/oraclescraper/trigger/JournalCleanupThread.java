/*
 * Deletes journal rows that lie before the earliest bookmark any subscription still needs, using a
 * stored function in the shared journal schema. runThread opens one connection with autocommit
 * off, prepares the call once and then calls cleanupJournal forever, sleeping the configured
 * interval between passes. Each pass asks EarliestBookmarkTracker for the earliest bookmark, or
 * the database's start position when none is known, and passes its transaction and operation ids
 * to the function. The row count and elapsed time are published as statistics.
 */
package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleTriggerBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Periodically removes the journal rows that precede the earliest bookmark
 * still needed by any subscription.
 */
public class JournalCleanupThread extends TsThread {

    private CustomerDatabaseParams customerDatabaseParams;
    private CallableStatement cleanupStmt;
    private Connection dbConnection;

    /**
     * Subscription name given to the temporary log config built when no earliest bookmark is known
     * yet.
     */
    private static final String FAKE_SUB_NAME = "JOTCLEANUP";

    /**
     * Volatile so readers on other threads see the latest value; holds the integer returned by the
     * stored function for the most recent pass.
     */
    @TsStatistic
    public volatile long lastRowsCleanedUp = 0;
    @TsStatistic
    public volatile long lastTimeToCleanUp = 0;          // ms
    @TsStatistic
    public volatile long totalNumCleanUps = 0;

    /**
     * Reused on every pass and refilled by the tracker each time, rather than allocated per pass.
     */
    private final MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();

    public JournalCleanupThread(CustomerDatabaseParams inCustomerDatabaseParams) {
        super("JOURNAL CLEANUP THREAD");
        this.customerDatabaseParams = inCustomerDatabaseParams;
    }

    @Override
    public void runThread() {
        final long     cleanupInterval = TsProperties.getJournalCleanupInterval();

        try {
            // The connection and statement are owned by this thread for its whole life and are
            // closed only in the finally block.
            dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "Journal Cleanup");
            dbConnection.setAutoCommit(false);

            String schema = customerDatabaseParams.getSchema();
            String sharedSchema = TsProperties.getJournalSchema(schema);
            // Parameter 1 is the function result, 2 and 3 are the transaction id and operation id
            // set per pass, then the schema name and a 1 or 0 flag taken from the fine-grain
            // commitment control setting.
            cleanupStmt = dbConnection.prepareCall("{? = call " + DbUtils.escape(sharedSchema) + "." + "TS_JRNCLEANUPLSN" +
                                                   "(?, ?, '"+ schema +"', " +
                                                   Integer.toString(TsProperties.useFineGrainCommitmentControlForTriggers() ? 1 : 0) + ")}");
            cleanupStmt.registerOutParameter(1, Types.INTEGER);

            // The loop has no exit; the thread ends only when an exception escapes cleanupJournal.
            for (;;) {
                cleanupJournal();

                // sleep
                try {
                    // An interrupt is swallowed, so it only cuts the current sleep short and the
                    // next pass runs at once.
                    Thread.sleep(cleanupInterval);
                }
                catch (InterruptedException e) {
                    /* nothing to do. */
                }
            }
        }
        catch (SQLException e) {
            Trace.traceAlways(e);
            // Any failure is traced and logged as one event, after which the thread stops and no
            // further cleanup runs.
            EventLogger.logCombinedEvent(EventType.E_JOURNAL_CLEANUP_RUNNING, null, TSUtils.getLocalizableExceptionMessage(e), e, null, getClass());
        }
        catch (CdcException e) {
            Trace.traceAlways(e);
            EventLogger.logCombinedEvent(EventType.E_JOURNAL_CLEANUP_RUNNING, null, TSUtils.getLocalizableExceptionMessage(e), e, null, getClass());
        }
        catch (Throwable e) {
            Trace.traceAlways(e);
            EventLogger.logCombinedEvent(EventType.E_JOURNAL_CLEANUP_RUNNING, null, TSUtils.getLocalizableExceptionMessage(e), e, null, getClass());
        }
        finally {
            DbUtils.closeStatement(cleanupStmt);
            DbUtils.closeConnection(dbConnection);
        }
    }

    private void cleanupJournal() throws SQLException, CdcException {
        // get the bookmark before which the journal can be cleaned up
        EarliestBookmarkTracker.getInstance().fillEarliestBookmark(tempBookmarkContainer);

        // Only the first journal bookmark of the container is used.
        JournalBookmark bookmark = tempBookmarkContainer.getView().getJournalBookmark(0);

        if(bookmark == null){
            /* no bookmark known yet, so use the database's current start position */
            OracleTriggerLogConfig tmpLogConfig = new OracleTriggerLogConfig(FAKE_SUB_NAME, MetadataManager.getMetadataManager().getCustomerDatabaseParams());
            dbConnection.setAutoCommit(false);
            LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().createContext(LatestBookmarkEvent.INFO);
            // Falls back to the database's current start position, so a pass can still run before
            // any subscription has recorded a bookmark.
            bookmark = tmpLogConfig.getStartBookMark(dbConnection, latestBookmarkContext).getJournalBookmark(0);
        }

        RestartPosition cleanupPosition = bookmark.getRestartPosition();
        if (cleanupPosition == null) {
            // cleanup all rows from the journal
            cleanupStmt.setObject(2, null);     // all transactions
            cleanupStmt.setObject(3, null);
        }
        else {
            cleanupStmt.setLong(2, OracleTriggerBookmarkHandler.getTransactionIdFromRestart(cleanupPosition));
            cleanupStmt.setLong(3, OracleTriggerBookmarkHandler.getOperationIdFromRestart(cleanupPosition));
        }

        // delete all journal rows preceding these values
        long cleanupTime = Clock.currentTimeMillis();
        // The function's deletes stay uncommitted until the commit below, because autocommit is
        // off.
        cleanupStmt.execute();
        dbConnection.commit();

        // The out parameter is read only after execute has succeeded; a failed pass leaves all
        // three statistics unchanged.
        lastRowsCleanedUp = cleanupStmt.getInt(1);
        lastTimeToCleanUp = Clock.currentTimeMillis() - cleanupTime;
        ++totalNumCleanUps;
    }
}
