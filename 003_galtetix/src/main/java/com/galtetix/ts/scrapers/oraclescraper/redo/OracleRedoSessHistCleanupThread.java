/*
 * Runs a background loop that keeps purging old Oracle redo session history until the thread is
 * interrupted. Each pass rereads whether the threshold is in minutes or days and the threshold
 * value. It then sleeps, and, if the threshold is positive and a source subscription exists,
 * deletes sessions older than a computed cutoff. A failed purge is logged as an event and the loop
 * goes on. The session history object is closed whenever runThread exits.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsOracleRedoProperties;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

public class OracleRedoSessHistCleanupThread extends TsThread
{
    /**
     * Twelve hours, 43,200,000 ms: the sleep between passes whenever the threshold is in days.
     */
    private static final long INTERVAL_FOR_DAYS = 12 * 60 * 60 * 1000;
    /**
     * One minute, 60,000 ms.
     */
    private static final long INTERVAL_FOR_MINUTES = 60 * 1000;
    /**
     * Created by the constructor and closed only in runThread's finally block.
     */
    private OracleRedoSessionHistory oracleRedoSessionHistory = null;

    public OracleRedoSessHistCleanupThread(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
    {
        super("ORACLE REDO SESSION HISTORY CLEANUP THREAD");
        oracleRedoSessionHistory = new OracleRedoSessionHistory(customerDatabaseParams);
    }

    @Override
    public void runThread()
    {
        long monitorInterval = INTERVAL_FOR_DAYS;
        // The resource key follows the threshold's unit, so a failure event reports the value in
        // the right unit.
        ResourceKey resKey = ResourceKey.OracleRedoNativeApi_FailedToPurgeSessionHistoryDays;
        try
        {
            // Parsed once, before the loop; the unit flag and the threshold value are read again
            // on every pass.
            TsOracleRedoProperties jordProperties = TsOracleRedoProperties.parseProperties();
            for (;;)
            {
                boolean isInMinutes = TsProperties.isSessionHistoryThresholdInMinutes();
                // session history threshold
                long cleanupInterval = jordProperties.getNumericValue(264);
                // For example, a threshold of 3 days gives 3 × 86,400,000 = 259,200,000 ms, and 5
                // minutes gives 300,000 ms.
                long cleanupIntervalMs = isInMinutes ? cleanupInterval * INTERVAL_FOR_MINUTES : cleanupInterval * 24L * 60 * 60 * 1000;

                if (isInMinutes)
                {
                    // Half the threshold, rounded up, in whole minutes: 5 gives (6/2) = 3 minutes,
                    // or 180,000 ms. A threshold of 0 gives 0, which the check below raises to one
                    // minute, so the loop never sleeps for zero.
                    monitorInterval = (int) ((cleanupInterval + 1) / 2) * INTERVAL_FOR_MINUTES;
                    if (monitorInterval == 0)
                    {
                        monitorInterval = INTERVAL_FOR_MINUTES;
                    }
                    resKey = ResourceKey.OracleRedoNativeApi_FailedToPurgeSessionHistoryMinutes;
                }
                else
                {
                    monitorInterval = INTERVAL_FOR_DAYS;
                    resKey = ResourceKey.OracleRedoNativeApi_FailedToPurgeSessionHistoryDays;
                }

                // 
                // Sleep before attempting to clean up history tables.  When the threshold is
                // in minutes, this is half the cleanup interval.
                // 

                try
                {
                    Thread.sleep(monitorInterval);
                }
                catch (InterruptedException e)
                {
                    // An interrupt is the only way out of the loop besides an unchecked exception;
                    // the finally block still closes the history.
                    return;
                }

                // If any source subscriptions exist then start cleaning the session histories
                if (0 < cleanupInterval && anySourceSubscriptionsDefined())
                {
                    // A threshold of 0 or less never reaches this block, so nothing is deleted,
                    // though the loop keeps sleeping and rechecking.
                    long cleanFromTimestamp = 0;

                    // With a single scrape, remove sessions older than the change log timestamp minus the
                    // cleanupInterval, so the sessions the scrape still needs are kept.
                    // Otherwise, or if there is no change log timestamp, remove sessions older than the
                    // current time minus the cleanupInterval.
                    if (SharedScrapeController.isSingleScrapeConfigured() && SharedScrapeController.getInstance() != null)
                    {
                        // A change log timestamp of 0 is taken to mean none is known. Otherwise,
                        // with a 2-day threshold, the cutoff is that timestamp minus 172,800,000
                        // ms.
                        long changeLogTimestamp = SharedScrapeController.getInstance().getChangeLogTimestamp().getTime();
                        if (changeLogTimestamp == 0)
                        {
                            cleanFromTimestamp = System.currentTimeMillis() - cleanupIntervalMs;
                        }
                        else
                        {
                            cleanFromTimestamp = changeLogTimestamp - cleanupIntervalMs;
                        }
                    }
                    else
                    {
                        cleanFromTimestamp = System.currentTimeMillis() - cleanupIntervalMs;
                    }

                    try
                    {
                        oracleRedoSessionHistory.deleteOldSessions(cleanFromTimestamp);
                    }
                    catch (EnvironmentUserException e)
                    {
                        Trace.traceAlways(e);
                        // A failed purge does not stop the thread; the event carries the product
                        // name and the threshold value, and the next pass tries again.
                        EventLogger.logSourceEvent(
                            EventType.E_CDC_JORD_DAEMON_INFO, 
                            new Object[] {TransformationServerProduct.getProductName()},
                            new LocalizableString(resKey, new Object[] {TransformationServerProduct.getProductName(), String.valueOf(cleanupInterval)}, e.getLocalizableMessage()),
                            "SHAREDSCRAPE",
                            this.getClass());
                    }
                }
            }
        }
        finally
        {
            // Runs on interrupt and on any unchecked exception leaving the loop.
            oracleRedoSessionHistory.close();
        }
    }
    
    private boolean anySourceSubscriptionsDefined()
    {
        return MetadataManager.getMetadataManager().isSourceSubscriptionDefined();
    }
}
