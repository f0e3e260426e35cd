/*
 * Runs as a background loop that periodically deletes old session history rows through an
 * OracleRedoSessionHistory built from the customer database parameters. Each pass first reads the
 * threshold and its unit (minutes or days). It derives a sleep interval from them and sleeps.
 * After waking, it deletes history older than a cutoff timestamp, but only when the threshold is
 * positive and a source subscription exists. The loop ends when the sleep is interrupted or an
 * unchecked exception escapes, and the history object is closed on the way out.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsOracleRedoProperties;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

/**
 * Thread for queries and removes information from jord tables 
 * if redo log no longer contains entries corresponding to removed
 * information 
 */

public class OracleRedoSessHistCleanupThread  extends TsThread {
	/**
	 * Sleep period used whenever the threshold is expressed in days.
	 */
	private static final long INTERVAL_FOR_DAYS = 12 * 60 * 60 * 1000;	// keep checking every 12 hours
	/**
	 * One minute in milliseconds, used both as the minute unit and as the minimum sleep.
	 */
	private static final long INTERVAL_FOR_MINUTES = 60 * 1000;			// keep checking every 1 minute
    private OracleRedoSessionHistory oracleRedoSessionHistory = null;
    
    public OracleRedoSessHistCleanupThread(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException  {
        super("ORACLE REDO SESSION HISTORY CLEANUP THREAD");
        oracleRedoSessionHistory = new OracleRedoSessionHistory( customerDatabaseParams);
    }

    @Override
    public void runThread() {
        TsOracleRedoProperties jordProperties = null;
        long monitorInterval = INTERVAL_FOR_DAYS;
        ModuleResourceKey resKey = ResourceKey.OracleRedoNativeApi_FailedToPurgeSessionHistoryDays;
        
        try {
            // Properties are parsed once, but the threshold and its unit are re-read on every
            // pass, so changes to those values take effect at the next wake-up.
            jordProperties = TsOracleRedoProperties.parseProperties();
            for ( ; ; ){
            	
                long cleanFromTimestamp = 0;
                boolean isInMinutes =TsProperties.isSessionHistoryThresholdInMinutes();
                // session history threshold property
                long cleanupInterval = jordProperties.getNumericValue(264);
                // In day mode a threshold of 2 gives 2 * 86,400,000 = 172,800,000 ms.
                long cleanupIntervalMs = isInMinutes ? cleanupInterval * INTERVAL_FOR_MINUTES : cleanupInterval * 24L * 60 * 60 * 1000;
                if(isInMinutes ){
                	// check every half of the threshold (rounded up), in minutes
                	monitorInterval = (int) ((cleanupInterval + 1) / 2) * INTERVAL_FOR_MINUTES;
                	monitorInterval = (0==monitorInterval) ? INTERVAL_FOR_MINUTES:monitorInterval;
                	resKey = ResourceKey.OracleRedoNativeApi_FailedToPurgeSessionHistoryMinutes;
                }else{
                	monitorInterval = INTERVAL_FOR_DAYS;
                	resKey = ResourceKey.OracleRedoNativeApi_FailedToPurgeSessionHistoryDays;
                	
                }
                try{
                	// Sleeping comes before any deletion, so the first cleanup happens one full
                	// interval after start.
                	Thread.sleep(monitorInterval );
                }catch(InterruptedException ie){
                	// An interrupt is the normal way to end the loop; the finally block still
                	// closes the session history.
                	break;
                }
                // A zero or negative threshold disables deletion but the thread keeps waking, so a
                // later positive value takes effect without a restart.
                if ( 0 < cleanupInterval && anySourceSubscriptionsDefined() ) {
                	 if(SharedScrapeController.isSingleScrapeConfigured() && SharedScrapeController.getInstance() != null ) { 
                        // With one shared scrape, the cutoff is measured back from the change log
                        // time, so history still needed by unread redo is kept even if scraping
                        // lags.
                        long changeLogTimestamp = SharedScrapeController.getInstance().getChangeLogTimestamp().getTime();
                        if ( changeLogTimestamp == 0 ) {
                            // Use current timestamp minus protection interval as no entry in redo logs
                            cleanFromTimestamp = System.currentTimeMillis() - cleanupIntervalMs;
                        } else {
                            // Clean up relative to the change log timestamp minus the protection interval
                            cleanFromTimestamp = changeLogTimestamp - cleanupIntervalMs;
                        }                        
                    } else {
                        // This is a multi-scrape engine: Use current timestamp minus protection interval 
                        //      as need to consider all scrape start timestamps
                        cleanFromTimestamp = System.currentTimeMillis() - cleanupIntervalMs;
                    }
                    
                    try{
					    // Rows older than cleanFromTimestamp are passed for deletion; for example,
					    // a change log time of 1,000,000,000 ms with a 60,000 ms threshold gives a
					    // cutoff of 999,940,000.
					    oracleRedoSessionHistory.deleteOldSessions(cleanFromTimestamp);
	                }catch(EnvironmentUserException ue){
	                	// A failed purge is logged as an event with the unit-specific message and
	                	// the threshold, and the loop carries on to the next interval.
	                	Trace.traceAlways( ue);
	                	EventLogger.logSourceEvent(EventType.E_CDC_JORD_DAEMON_INFO
	                				            ,new Object[] {TransformationServerProduct.getProductName()}
	                				            ,new LocalizableString(resKey
	                				            ,new Object[] {TransformationServerProduct.getProductName(), String.valueOf(cleanupInterval)}
	                				            ,ue.getLocalizableMessage())
	                				            ,"SHAREDSCRAPE", getClass());
	                }
                }
            }
        } finally {
            // Runs on interrupt and also when an unchecked exception escapes the loop.
            oracleRedoSessionHistory.close();
        }
        return;
    }
    private boolean anySourceSubscriptionsDefined() {
        return MetadataManager.getMetadataManager().isSourceSubscriptionDefined();
    }	
    
}
