/*
 * Drains the collector queue on its own thread and writes each collector to the monitoring
 * statistics database, and to the dashboard database when enabled. Subscription-deletion
 * collectors are applied as deletions in both databases. Other collectors are written only when
 * they name a historical table, and the dashboard receives only target subscription detail
 * collectors. shutdownNicely clears the run flag, interrupts and joins; the bounded poll makes the
 * loop recheck the flag even when the queue stays empty.
 */
package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.monitoragent.statistics.collectors.DeleteSubscriptionCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.MonitorCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TargetSubscriptionDetailCollector;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.TsThreadGroup;
import com.galtetix.ts.util.trace.Trace;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class ProcessorThread extends TsThread
{
    /**
     * E.g. a blocking call timeout of 2000 ms gives a 30000 ms poll wait.
     */
    private static final long WAIT_TO_CHECK_STOPPING_STATE = 15L * TsProperties.getBlockingCallTimeoutInMillis();

    /**
     * Volatile so the loop sees the write that shutdownNicely makes on another thread.
     */
    private volatile boolean doCollection = true;

    private final BlockingQueue<MonitorCollector> inputQueue;
    
    protected ProcessorThread(BlockingQueue<MonitorCollector> inputQueue)
    {
        super(TsThreadGroup.getThreadGroup(), "Monitor Statistics Writer");
        
        this.inputQueue = inputQueue;
    }

    @Override
    public void runThread() {
         
            while (doCollection)
            {
                try
                {
                         MonitorCollector collector = inputQueue.poll(WAIT_TO_CHECK_STOPPING_STATE, TimeUnit.MILLISECONDS);
                         // A timed-out poll returns null; looping back rechecks the run flag.
                         if (collector == null)
                             continue;
                         
                         MonitoringStatistics monStats = MonitoringStatistics.getInstance();
                         // Without a published singleton, the dequeued collector is discarded.
                         if (monStats != null)
                         {
                             MonitorStatisticsDatabase db = monStats.getStatisticsDatabase();
                             DashboardStatisticsDatabase dashboardStatsDB = monStats.getDashboardStatisticsDatabase();
                             
                             if (collector instanceof DeleteSubscriptionCollector)
                             {
                                 if (db != null)
                                     db.subscriptionDeleted(((DeleteSubscriptionCollector) collector).getRole(), collector.getSubscriptionName());
                                 if (DashboardConstants.ENABLED && dashboardStatsDB != null)
                                     dashboardStatsDB.subscriptionDeleted(((DeleteSubscriptionCollector) collector).getRole(), collector.getSubscriptionName());
                                 continue;
                             }
                                
                             // Collectors without a historical table name are dropped.
                             if (collector.getHistoricalTableName() != null)
                             {            
                                 if (db != null) db.updateStatistics(collector);             
                                 if (DashboardConstants.ENABLED && dashboardStatsDB != null) {
                                     if (collector instanceof TargetSubscriptionDetailCollector)
                                         dashboardStatsDB.updateStatistics(collector, true);
                                 }
                             }
                         }
                }
                catch(InterruptedException e)
                {
                    // An interrupt from shutdownNicely lands here; the loop then sees the cleared
                    // flag and ends.
                    Thread.interrupted(); //clears interrupt
                }
                catch (IllegalArgumentException e)
                {
                    // These checked exceptions come from the database calls in the try block and
                    // are fatal: traced, then the process exits.
                    Trace.traceAlways(e);
                    System.exit(-1);
                }
                catch (IllegalAccessException e)
                {
                    Trace.traceAlways(e);
                    System.exit(-1);
                }
            }
    }
    
    void shutdownNicely()
    {
        // The flag is cleared before interrupting so that the woken loop exits instead of polling
        // again.
        doCollection = false;
        try
        {
            interrupt();
            // Blocks until the loop has finished its current collector and returned.
            join();
        }
        catch (InterruptedException e)
        {
            Thread.interrupted(); //clears interrupt
        }
    }
    
    
}
