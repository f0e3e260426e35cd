/*
 * Periodically calls the function TS_JRNCLEANUPLSN in the shared journal schema, passing the
 * position of the oldest bookmark still in use. Each pass asks EarliestBookmarkTracker for that
 * bookmark and unpacks its restart position into a transaction id and an operation id. It then
 * executes the prepared call and commits. When no bookmark is in use, a bookmark at the journal's
 * current position, obtained through a temporary OracleTriggerLogConfig, is used instead.
 * runThread prepares the call once and then loops with no exit, so only an exception ends it; the
 * exception is logged and the statement and connection are closed.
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

public class JournalCleanupThread extends TsThread
{
    private CustomerDatabaseParams customerDatabaseParams;
    private CallableStatement cleanupStmt;
    private Connection dbConnection;
    /**
     * Name passed to the temporary OracleTriggerLogConfig that is built when no bookmark is in
     * use.
     */
    private final static String FAKE_SUB_NAME = "JOTCLEANUP";

    // Statistics
    @TsStatistic
    public volatile long lastRowsCleanedUp = 0;
    @TsStatistic
    public volatile long lastTimeToCleanUp = 0;
    @TsStatistic
    public volatile long totalNumCleanUps = 0;

    // Allocated once but reused
    private final MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();


    public JournalCleanupThread(CustomerDatabaseParams inCustomerDatabaseParams)
    {
        super("JOURNAL CLEANUP THREAD");
        customerDatabaseParams = inCustomerDatabaseParams;
    }


    public void runThread()
    {
        // Get the message sleep time before you even start doing stuff
        long cleanupInterval = TsProperties.getJournalCleanupInterval();

        try
        {
            dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "Journal Cleanup");
            // Autocommit is off, so each pass's work becomes permanent only at the explicit commit
            // after the call.
            dbConnection.setAutoCommit(false);
            String schema = customerDatabaseParams.getSchema();
            String sharedSchema = TsProperties.getJournalSchema(schema);

            // Parameter 1 is the integer result, 2 and 3 are the transaction id and operation id,
            // and 4 is the schema. The fine-grain flag is written into the SQL text as 1 or 0, so
            // a change to that property has no effect until the statement is prepared again.
            cleanupStmt = dbConnection.prepareCall("{? = call " + DbUtils.escape(sharedSchema) + "." + "TS_JRNCLEANUPLSN" + "(?, ?, ?, " + Integer.toString(TsProperties.useFineGrainCommitmentControlForTriggers() ? 1 : 0) + ")}");
            cleanupStmt.registerOutParameter(1, java.sql.Types.INTEGER);
            // Parameter 4 stays bound across executions, so each pass only sets parameters 2 and
            // 3.
            cleanupStmt.setString(4, schema);

            for (;;)
            {
                cleanupJournal();

                try
                {
                    // An interrupt is swallowed here. It only cuts the current sleep short and
                    // cannot end the loop.
                    Thread.sleep(cleanupInterval);
                }
                catch (InterruptedException ignored)
                {
                }
            }
        }
        catch (SQLException ex)
        {
            // Each of the three catch blocks traces and logs the same event. After any of them
            // runs, the thread ends.
            Trace.traceAlways(ex);
            EventLogger.logCombinedEvent(EventType.E_JOURNAL_CLEANUP_RUNNING, null, TSUtils.getLocalizableExceptionMessage(ex), ex, null, getClass());
        }
        catch (CdcException ex)
        {
            Trace.traceAlways(ex);
            EventLogger.logCombinedEvent(EventType.E_JOURNAL_CLEANUP_RUNNING, null, TSUtils.getLocalizableExceptionMessage(ex), ex, null, getClass());
        }
        catch (Throwable ex)
        {
            Trace.traceAlways(ex);
            EventLogger.logCombinedEvent(EventType.E_JOURNAL_CLEANUP_RUNNING, null, TSUtils.getLocalizableExceptionMessage(ex), ex, null, getClass());
        }
        finally
        {
            // The statement and connection are closed on every exit path from the loop.
            DbUtils.closeStatement(cleanupStmt);
            DbUtils.closeConnection(dbConnection);
        }
    }


    private void cleanupJournal() throws SQLException, CdcException
    {
        // Find the earliest bookmark still in use
        EarliestBookmarkTracker.getInstance().fillEarliestBookmark(tempBookmarkContainer);
        // Only the first journal bookmark in the refilled container is used.
        JournalBookmark bookmark = tempBookmarkContainer.getView().getJournalBookmark(0);

        if (bookmark == null)
        {
            // We don't have a bookmark, but we still need a bookmark for later comparisons at this point.
            // So we're just going to generate a dummy bookmark to cleanup with.
            OracleTriggerLogConfig tmpLogConfig = new OracleTriggerLogConfig(FAKE_SUB_NAME, MetadataManager.getMetadataManager().getCustomerDatabaseParams());

            // Get bookmark containing the current position of the journal
            dbConnection.setAutoCommit(false);

           // The bookmark at the journal's current position stands in for a missing one, so the
           // cleanup call still receives a position.
           bookmark = tmpLogConfig.getStartBookMark(dbConnection, false, false).getJournalBookmark(0);
        }

        // The restart position may be null
        RestartPosition cleanupPosition = bookmark.getRestartPosition();

        // With no restart position, both ids are passed as SQL NULL through setObject.
        if (cleanupPosition == null)
        {
            cleanupStmt.setObject(2, null);
            cleanupStmt.setObject(3, null);
        }
        else
        {
            // Unpack the numbers
            cleanupStmt.setLong(2, OracleTriggerBookmarkHandler.getTransactionIdFromRestart(cleanupPosition));
            cleanupStmt.setLong(3, OracleTriggerBookmarkHandler.getOperationIdFromRestart(cleanupPosition));
        }

        long cleanupTime = Clock.currentTimeMillis();

        // The statistics are updated only after the commit succeeds. A pass that throws leaves the
        // previous values in place and ends the thread.
        cleanupStmt.execute();
        dbConnection.commit();

        lastRowsCleanedUp = cleanupStmt.getInt(1);
        lastTimeToCleanUp = Clock.currentTimeMillis() - cleanupTime;
        totalNumCleanUps++;
    }
}
