package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.monitoragent.epds.debug.SubscriptionNotReady;
import com.galtetix.ts.monitoragent.statistics.collectors.AbstractSubscriptionCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.DataStoreCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.DeleteSubscriptionCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.MonitorCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.SourceSubscriptionDetailCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.SourceTableCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TargetSubscriptionDetailCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TargetTableCollector;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.TsThreadGroup;
import com.galtetix.ts.util.trace.Trace;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Single thread that builds statistics collectors once per interval and offers them to
 * outputQueue. All collection runs while holding the sleep monitor, which is released only inside
 * wait().
 */
public class CollectorThread extends TsThread {
	private final Object sleep = new Object();
	/**
	 * How long to wait between failed queue offers before checking again whether collection is
	 * stopping.
	 */
	private static final long WAIT_TO_CHECK_STOPPING_STATE=TsProperties.getBlockingCallTimeoutInMillis();
	
	/**
	 * Cleared only by shutdownNicely, under the sleep lock.
	 */
	private boolean doCollection=true;
	/**
	 * Interval is in seconds. The sleep computation multiplies it by 1000.
	 */
	private int interval=TsProperties.getMonitorInterval();
	private static final long WAIT_MILLIS = 100L;
	
	public int getInterval() {
		return interval;
	}

	/**
	 * Flag to perform collection for testing of monitoring UI.  Collections are based on the time slot.  
	 * By toggling the 'test' flag, two different collectors are created for the same time slot.  As a results, 
	 * the rate calculates 0 as the difference in current statistics value and prior statistics value is 0.  
	 */
	private boolean test=false;

	private final ReplicationExecutive replicationExecutive;
	private final BlockingQueue<MonitorCollector> outputQueue;
	
	protected CollectorThread(ReplicationExecutive repExec, BlockingQueue<MonitorCollector> outputQueue) {
		super(TsThreadGroup.getThreadGroup(), "Monitor Statistics Collector");
		replicationExecutive = repExec;
		this.outputQueue=outputQueue;
	}

	public void runThread() {
		synchronized (sleep) {
			while(doCollection) {
				boolean monitorTestSubscriptions = TsProperties.getMonitorTestSubscriptions();
				
				// Flips every cycle, so consecutive test cycles produce collectors with
				// alternating flags.
				test = !test;
				long startTimeNanos = System.nanoTime();
				// Wall-clock time stamps the collectors; nanoTime alone measures how long the
				// cycle took.
				long currentTimeMillis = System.currentTimeMillis();
				if(monitorTestSubscriptions) {
					testAllSourceStatistics(currentTimeMillis);
					testAllTargetStatistics(currentTimeMillis);
					testDataStoreStatistics(currentTimeMillis);
				} else {
					collectAllSourceStatistics(currentTimeMillis);
					collectAllTargetStatistics(currentTimeMillis);
					collectDataStoreStatistics(currentTimeMillis);
				}
				long wakeTimeNanos = System.nanoTime();
				// Example: with a 10 s interval and a collection that took 2300 ms, the thread
				// sleeps 7700 ms. If collection overran the interval, it still sleeps 100 ms.
				long timeToSleepMillis = (interval*1000L-TimeUnit.NANOSECONDS.toMillis(wakeTimeNanos-startTimeNanos));	//sleep for minimum sample rate
				if(timeToSleepMillis<WAIT_MILLIS) {
					timeToSleepMillis = WAIT_MILLIS;
				}
				// wait() releases the sleep lock so setInterval and shutdownNicely can get in.
				// After a notify, only the time actually elapsed is subtracted and waiting
				// resumes. Shutdown ends the wait because doCollection is false.
				while(doCollection && timeToSleepMillis>0) {
					try {
						//have to account for various clocks modes so only using System.nanoTime (specifically sleep(...) until the time of this collection cycle + interval is reached
						long tmpWake=wakeTimeNanos;
						sleep.wait(timeToSleepMillis);
						wakeTimeNanos = System.nanoTime();
						// A nanoTime reading lower than the previous one is treated as a counter
						// wraparound when computing the elapsed time.
						if(wakeTimeNanos<tmpWake) {
							timeToSleepMillis -= (Long.MAX_VALUE-tmpWake+(wakeTimeNanos-Long.MIN_VALUE))/1000000l;
						} else {
							timeToSleepMillis -= (wakeTimeNanos-tmpWake)/1000000l;
						}
					} catch (InterruptedException e) {
						//keep waiting for the remaining time
					}
				}
			}
		}
	}
	//Called while synchronized on sleep
	private void collectTableStatistics(String subscription, Origin origin, long currentTimeMillis) {
		MonitorStatisticsDatabase db = MonitoringStatistics.getInstance().getStatisticsDatabase();
		if(db!=null) {
			List<DbTableName> dbTableNames = db.getTableStatistics(subscription, origin);
			for(DbTableName tableName : dbTableNames) {
				// A table that is not ready is skipped this cycle and retried on the next.
				try {
					switch(origin) {
					case SOURCE:
						SourceTableCollector collector = new SourceTableCollector(currentTimeMillis, interval, subscription, tableName);
						addToOutputQueue(collector);
						break;
					case TARGET:
						TargetTableCollector collector2 = new TargetTableCollector(currentTimeMillis, interval, subscription, tableName);
						addToOutputQueue(collector2);
						break;
					default:
						//no statistics collected for other origins
					}
				} catch (NotReadyException e) {
					//continue processing and try again next iteration
				}
			}
		}
	}
	
	/** 
	 * Add the collector to the queue.  This method takes into account the processing may be getting shutdown and
	 * so the processor of the queue should be stopped.
	 * 
	 * The caller must hold the lock on the 'sleep' object.
	 */
	protected void addToOutputQueue(MonitorCollector collector) {
		// Each offer blocks up to 100 ms. Between attempts, wait() releases the lock so a shutdown
		// can clear doCollection. On shutdown or interrupt the collector is dropped.
		boolean added = false;
		try {
			while(!added && doCollection) {
				added = outputQueue.offer(collector, WAIT_MILLIS, TimeUnit.MILLISECONDS);
				if(!added) {
					sleep.wait(WAIT_TO_CHECK_STOPPING_STATE);
				}
			}
		} catch (InterruptedException e) {
			Trace.traceAlways(e);
		}		
	}


	//This is inside a synchronized (sleep)
	private void testTableStatistics(String subscription, Origin origin, long currentTimeMillis) {
		MonitorStatisticsDatabase db = MonitoringStatistics.getInstance().getStatisticsDatabase();
		if(db!=null) {
			List<DbTableName> dbTableNames = db.getTableStatistics(subscription, origin);
			for(DbTableName tableName : dbTableNames) {
				switch(origin) {
				case SOURCE:
					SourceTableCollector collector = new SourceTableCollector(test, currentTimeMillis,
							interval, subscription, tableName);
					addToOutputQueue(collector);
					break;
				case TARGET:
					TargetTableCollector collector2 = new TargetTableCollector(test, currentTimeMillis, 
							interval, subscription, tableName);
					addToOutputQueue(collector2);
					break;
				default:
					//no statistics collected for other origins
				}
			}
		}
	}

	//Called while synchronized on sleep
	protected void collectAllTargetStatistics(long currentTimeMillis) {
		Set<Map.Entry<String, TargetPublisherProxy>> allTargetPublisherProxies = replicationExecutive.getAllTargetPublisherProxies();
		for (Map.Entry<String, TargetPublisherProxy> entry: allTargetPublisherProxies) {
			try {
				// SubscriptionNotReady is traced, and NotReadyException is retried next cycle. In
				// either case table statistics are still collected for the subscription.
				TargetSubscriptionDetailCollector collector = new TargetSubscriptionDetailCollector(currentTimeMillis, interval, entry.getKey());
				addToOutputQueue(collector);
			} catch (SubscriptionNotReady e) {
				Trace.traceAlways(e);
			} catch (NotReadyException e) {
				//continue processing and try again next iteration
			}
			collectTableStatistics(entry.getKey(), Origin.TARGET, currentTimeMillis);
		}
	}

	private void testAllTargetStatistics(long currentTimeMillis) {
		Set<Map.Entry<String, TargetPublisherProxy>> allTargetPublisherProxies = replicationExecutive.getAllTargetPublisherProxies();
		for (Map.Entry<String, TargetPublisherProxy> entry: allTargetPublisherProxies) {
			try {
				TargetSubscriptionDetailCollector collector = new TargetSubscriptionDetailCollector(test, currentTimeMillis, interval, entry.getKey());
				addToOutputQueue(collector);
			} catch (SubscriptionNotReady e) {
				Trace.traceAlways(e);
			}
			testTableStatistics(entry.getKey(), Origin.TARGET, currentTimeMillis);
		}
	}
	
	private void collectDataStoreStatistics(long collectionTime) {
		// One data store collector per cycle, whatever the number of subscriptions.
		DataStoreCollector collector= new DataStoreCollector(collectionTime, interval);
		addToOutputQueue(collector);
	}

	private void testDataStoreStatistics(long collectionTime) {
		DataStoreCollector collector= new DataStoreCollector(test, collectionTime, interval);
		addToOutputQueue(collector);
	}
	protected void collectAllSourceStatistics(long collectionTime) {
		Set<Map.Entry<String, SourcePipelineController>> allSubscriptionControllers = replicationExecutive.getAllSourceSubscriptionControllers();
		for (Map.Entry<String, SourcePipelineController> entry: allSubscriptionControllers) {

			try {
				SourceSubscriptionDetailCollector collector = new SourceSubscriptionDetailCollector(collectionTime, interval, entry.getKey());
				addToOutputQueue(collector);
			} catch (SubscriptionNotReady e) {
				Trace.traceAlways(e);
			} catch (NotReadyException e) {
				//continue processing and try again next iteration
			}
			collectTableStatistics(entry.getKey(), Origin.SOURCE, collectionTime);
		}
	}

	/**
	 * build all collectors for this iteration.  Two different collection phases are created thereby calculating rate
	 * to be zero.  This is done to test the UI without warehousing data for historical display.
	 */
	private void testAllSourceStatistics(long collectionTime) {
		Set<Map.Entry<String, SourcePipelineController>> allSubscriptionControllers = replicationExecutive.getAllSourceSubscriptionControllers();
		for (Map.Entry<String, SourcePipelineController> entry: allSubscriptionControllers) {
			try {
				SourceSubscriptionDetailCollector collector = new SourceSubscriptionDetailCollector(test, collectionTime, interval, entry.getKey());
				addToOutputQueue(collector);
			} catch (SubscriptionNotReady e) {
				Trace.traceAlways(e);
			}
			testTableStatistics(entry.getKey(), Origin.SOURCE, collectionTime);
		}
	}

	/**
	 * Changes the collection interval and wakes the collector thread.
	 * @param interval the new interval in seconds
	 */
	void setInterval(int interval) {
		// The current wait only continues for its remaining time, so the new interval takes effect
		// from the next cycle.
		synchronized (sleep) {
			this.interval = interval;
			sleep.notifyAll();
		}
	}

	/**
	 * Runs on the caller's thread. It takes the sleep lock only around each offer, so it can get
	 * in only while the collector thread is waiting. It retries until the message is queued; it
	 * gives up only when collection stops, and then the message is dropped.
	 */
	void subscriptionDeleted(SubscriptionRole subscriptionRole, String tgtName) {
		AbstractSubscriptionCollector deleteCollector = new DeleteSubscriptionCollector(subscriptionRole, tgtName);
		
		boolean success=false;
		while(doCollection && !success) {
			synchronized (sleep) {
				try {
					success=outputQueue.offer(deleteCollector, WAIT_MILLIS, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					Trace.traceAlways("Thread interrupt 1 in CollectorThread.subscriptionDeleted; continue iterating normally");
				}
			}
			
			if(!success) {
				Trace.traceAlways("Delete subscription message not sent; continue iterating normally");
				try {
					Thread.sleep(WAIT_MILLIS);
				} catch (InterruptedException e) {
					Trace.traceAlways("Thread interrupt 2 in CollectorThread.subscriptionDeleted; continue iterating normally");
				}
			}
		}
	}

	/**
	 * The lock is released before join, so the collector thread can leave wait() and finish. If
	 * interrupted, this returns without waiting for it.
	 */
	void shutdownNicely() {
		try {
			synchronized (sleep) {
				doCollection=false;
				sleep.notifyAll();
			}
			join();
		} catch (InterruptedException e) {
			// not able to do anything
		}
	}
}
