package com.galtetix.ts.target.publication;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

/**
 * Class used to periodically print performance metrics for a TR.
 */
public class TargetPerformanceMonitor implements Runnable{

    /** The target reconciler's performance metrics collector. */
    private Performance performanceMetricsCollector;

    /** The periodicity of the performance metrics reporting. */
    private long performanceMetricsPrintTimeOut;

    /** The next time the performance metrics will be reported. */
    private long nextPrint;

    /** The target reconciler's performance monitor thread. */
    private Thread performanceMonitorThread;
    
    /** Is this a refresh (true) or mirror (false) */
    private boolean isRefresh;
    /**
     * Constructor.  Creates the performance monitor.
     * 
     * @param aPerformanceMetricsCollector The TR's performance metrics collector.
     * @param aPerformanceMetricsPrintTimeOut The periodicity of the performance metrics reporting.
     * @param isRef true if this is for a refresh, false for mirror.
     */
    public TargetPerformanceMonitor(Performance aPerformanceMetricsCollector, long aPerformanceMetricsPrintTimeOut, boolean isRef) {
    	performanceMetricsCollector = aPerformanceMetricsCollector;
        performanceMetricsPrintTimeOut = aPerformanceMetricsPrintTimeOut;
        isRefresh = isRef;
    }

    /**
     * Creates the target reconciler's performance monitor thread.
     * 
     * @param targetPublisherProxy The target publisher proxy that the performance monitor is being started for.
     */
    public void startPerformanceMonitorThread(TargetPublisherProxy targetPublisherProxy) {
        // create a new target reconciler performance monitor thread
    	String perfName = "TARGET-" + targetPublisherProxy.getSrcName();
    	EventType event;
    	if(isRefresh) {
    		perfName += "-REFRESH";
    		event = EventType.I_REFRESH_PERF_MON_START;
    	} else {
    		perfName += "-MIRROR";
    		event = EventType.I_MIRROR_PERF_MON_START;
    	}
    	
        // The first print is due one period after start, e.g. a 60000 ms timeout started at time T
        // first prints at T + 60000.
        nextPrint = Clock.currentTimeMillis() + performanceMetricsPrintTimeOut;
        performanceMonitorThread = new TsThread(this, perfName, targetPublisherProxy.getSubscriptionName());
        EventLogger.logTargetEvent(event, null, null, targetPublisherProxy.getSrcName(), getClass());
    }

    /**
     * Stops and nulls out the target reconciler's performance monitor thread if it is running.
     * 
     * @param targetPublisherProxy The target publisher proxy that the performance monitor is being stopped for.
     */
    public void stopPerformanceMonitorThread(TargetPublisherProxy targetPublisherProxy) {
        // Does nothing if no thread is set, so a second call after a stop is a no-op.
        if (null != performanceMonitorThread) {
            // The interrupt ends the sleep in run, which leaves the loop. The join then waits for
            // run's final stats print.
            performanceMonitorThread.interrupt();
            try {
            	// An interrupt while waiting is ignored, and the stop event is still logged.
            	performanceMonitorThread.join();
            } catch (InterruptedException ce) {
            }
            
            EventType event = null;
            
        	if(isRefresh) {
        		event = EventType.I_REFRESH_PERF_MON_STOPPED;
        	} else {
        		event = EventType.I_MIRROR_PERF_MON_STOPPED;
        	}
            
            EventLogger.logTargetEvent(event, null, null, targetPublisherProxy.getSrcName(), getClass());

            performanceMonitorThread = null;
        }
    }

    /**
     * Prints the target reconciler's performance metrics collected to this point in time.
     */
    private void outStats() {        
        // The next print is scheduled from now, not from the previous due time, so a slow print
        // pushes all later prints back.
        nextPrint = Clock.currentTimeMillis() + performanceMetricsPrintTimeOut;
        performanceMetricsCollector.print();
    }

    /**
     * The target reconciler performance monitor thread's main execution loop.
     */
    @Override
    public void run() {
        try {
            // Exits only on an interrupt during the sleep or on an exception.
            while(true) {
                // An interrupt that arrives during outStats stays pending. The next sleep then
                // throws at once, so the loop still ends.
                if (Clock.currentTimeMillis() >= nextPrint) {
                    outStats();
                } else {
                    try {
                        // Sleeps a full period plus 1 ms, however close nextPrint is. With a 1000
                        // ms period checked 10 ms early, the print comes about 991 ms late.
                        Thread.sleep(performanceMetricsPrintTimeOut + 1);
                    } catch (InterruptedException ie) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        	// Any exception ends the loop after being traced.
        	Trace.traceAlways(e);
        }
        // A final print always happens on exit, so stats are reported once more at stop.
        outStats();
    }
}
