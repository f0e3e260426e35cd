/*
 * Periodically prints the metrics held by a Performance collector on a thread of its own, for
 * either a refresh or a mirroring target. startPerformanceMonitorThread names the thread, sets the
 * first print deadline and logs a start event. run prints each time the deadline passes.
 * stopPerformanceMonitorThread interrupts and joins the thread, and run prints once more before
 * ending.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

public class TargetPerformanceMonitor implements Runnable
{
	private Performance performanceMetricsCollector;
	private long performanceMetricsPrintTimeOut;
	private long nextPrint;
    private Thread performanceMonitorThread;
    private boolean isRefresh = false;

	public TargetPerformanceMonitor(Performance aPerformanceMetricsCollector,
									long aPerformanceMetricsPrintTimeOut, boolean isRef)
	{
		this.performanceMetricsCollector = aPerformanceMetricsCollector;
		this.performanceMetricsPrintTimeOut = aPerformanceMetricsPrintTimeOut;
		this.isRefresh = isRef;			
	}
	
	public void startPerformanceMonitorThread(TargetPublisherProxy targetPublisherProxy)
	{
		final String[] THREAD_PREFIX = { "TARGET", "-", targetPublisherProxy.getSrcName() };
		// Source "SRC1" yields "TARGET-SRC1-REFRESH" or "TARGET-SRC1-MIRROR".
		String perfName = String.format("%s%s%s", THREAD_PREFIX);
		EventType event;
		
		if (isRefresh)
		{
			String REFRESH_PREFIX[] = {perfName, "-", "REFRESH" };
			perfName = String.format("%s%s%s", REFRESH_PREFIX);
			event = EventType.I_REFRESH_PERF_MON_START;
		}
		else
		{
			String MIRROR_PREFIX[] = {perfName, "-", "MIRROR" };
			perfName = String.format("%s%s%s", MIRROR_PREFIX);
			event = EventType.I_MIRROR_PERF_MON_START;
		}
		// run compares the clock against nextPrint, so the deadline is set before the thread is
		// created.
		nextPrint = Clock.currentTimeMillis() + performanceMetricsPrintTimeOut;
		performanceMonitorThread = new TsThread(this, perfName, targetPublisherProxy.getSubscriptionName());
		EventLogger.logTargetEvent(event, null, null, targetPublisherProxy.getSrcName(), getClass());
	}

    public void stopPerformanceMonitorThread(TargetPublisherProxy targetPublisherProxy)
    {
        // A missing or already stopped thread makes this a no-op, because the field is cleared
        // afterwards.
        if(null != performanceMonitorThread)
        {
        	performanceMonitorThread.interrupt();
        	try
            {
        		performanceMonitorThread.join();
            } 
        	catch (InterruptedException e)
            {
        		//nothing to do here.
            }			
    		
        	EventType event;
        	if (isRefresh)
    		{
    			event = EventType.I_REFRESH_PERF_MON_STOPPED;
    		}
    		else
    		{
    			event = EventType.I_MIRROR_PERF_MON_STOPPED;
    		}
    		EventLogger.logTargetEvent(event, null, null, targetPublisherProxy.getSrcName(), getClass());
        	performanceMonitorThread = null;
        }
    }
	
	private void outStats()
	{
		// The deadline moves before printing, so the next print comes a full timeout later.
		nextPrint = Clock.currentTimeMillis() + performanceMetricsPrintTimeOut;
        performanceMetricsCollector.print();
	}

	public void run()
	{
        try
        {
            while (true)
            {
                if (Clock.currentTimeMillis() >= nextPrint)
                {
                	outStats();
                }
                else
                {
                    try
                    {
                        // Sleeping one millisecond past the timeout ensures the deadline has
                        // passed at the next check; with timeout 60000, a check at t sees
                        // nextPrint at most t+60000 and wakes at t+60001.
                        Thread.sleep(performanceMetricsPrintTimeOut + 1);
                    }
                    catch (InterruptedException ie)
                    {
                        // An interrupt that arrives while printing is raised by the next sleep.
                        break;
                    }
                }
            }
        }
        catch(Exception e)
        {
            Trace.traceAlways(e);
            
        }
        // One last print follows an interrupt or a traced exception.
        outStats();
	}
}
