/*
 * Runs background monitoring statistics through a singleton that `start` creates; `getInstance`
 * returns null until then. A bounded queue connects two threads: the collector thread puts
 * `MonitorCollector` items in and the processor thread takes them out. The statistics databases
 * are opened alongside the threads. A property listener registered in the constructor switches
 * collection on and off at runtime and passes interval changes to the running collector. Switching
 * off stops both threads, closes the databases and deletes the matching database files under the
 * instance's statistics directory, so the next switch-on starts from fresh files. Subscription
 * deletion and rename events are forwarded to the collector or the database while collection runs.
 */
package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.monitoragent.statistics.collectors.MonitorCollector;
import com.galtetix.ts.monitoragent.statistics.netezzadr.CollectorThreadForNetezzaDR;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MonitoringStatistics {

	/**
	 * Reacts only to the collect on/off and interval properties and ignores the subscription and
	 * table arguments.
	 */
	private final class PropertyChangeListener implements TsPropertyChangeListener {

		@Override
		public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue)
		        throws TsPropertyChangeVetoedException {
			if (propertyDef == TsProperties.MONITOR_STATS_COLLECT) {
				// true: start background statistics generation
				// false: stop background statistics generation
				synchronized (instance) {
					if (((Boolean) newValue).booleanValue()) {
						// stats collection turning on
						if (collectorThread == null && processorThread == null) {
							ReplicationExecutive replicationExecutive = ReplicationExecutive.getInstance();
							monitorStatsCollectOn(replicationExecutive);
						}
					}
					else {
						// stats collection turning off
						// need to close DB so that it can be restarted later
						shutdownNicely();
						
						// need to delete the DB's files as well, so that a clean new one 
						//  is created the next time they are turned on
						String statisticsPath = TSUtils.getInstanceDir() 
							+ File.separator + "statistics";
						File statisticsFile = new File(statisticsPath);
						// A delete failure is only traced and not rethrown, so switching
						// collection off is never vetoed by leftover files.
						try {
							deletePointbaseDb(statisticsFile);
						} catch (IOException e) {
							Trace.traceAlways(e);
						}
					}
				}
			}
			else if (propertyDef == TsProperties.MONITOR_INTERVAL) {
				// The new value arrives as a `Long` and is narrowed to int; it reaches only a
				// running collector and is not stored here while collection is off.
				int interval = ((Long)newValue).intValue();
				if (collectorThread != null) {
					collectorThread.setInterval(interval);
				}
			}
		}

	}

	private CollectorThread collectorThread;
	/**
	 * Capacity is `STATS_QUEUE_SIZE` (200); the same queue object is handed to both threads.
	 */
	private final BlockingQueue<MonitorCollector> dataQueue;
	private static final int STATS_QUEUE_SIZE = 200;
	private ProcessorThread processorThread;
	/**
	 * `shutdownNicely` closes this database but does not clear the field, so it keeps the closed
	 * instance until the next switch-on replaces it.
	 */
	private MonitorStatisticsDatabase db = null; 
	private DashboardStatisticsDatabase dashboardStatsDB = null;
	/**
	 * Assigned only by `start`; null before that.
	 */
	private static MonitoringStatistics instance = null;

	private MonitoringStatistics(ReplicationExecutive replicationExecutive) {
		
		// Created before `monitorStatsCollectOn` runs, because that method hands this queue to
		// both threads.
		dataQueue = new LinkedBlockingQueue<MonitorCollector>(STATS_QUEUE_SIZE);
		
		TsProperties.addChangeListener(new PropertyChangeListener());

		// Start the collector and processor threads
		if (TsProperties.getMonitorStatsCollect()) {
			monitorStatsCollectOn(replicationExecutive);
		}
	}

	/**
	 * Picks the collector subclass from the product type, starts the producer before the consumer,
	 * then opens the databases. The dashboard database is opened only when
	 * `DashboardConstants.ENABLED`; otherwise it stays null. Both databases use the same
	 * cache-size property.
	 */
	private void monitorStatsCollectOn(ReplicationExecutive replicationExecutive) {
		
		if (TransformationServerProduct.isNetezzaDR()) {
			collectorThread = new CollectorThreadForNetezzaDR(replicationExecutive, dataQueue);
		}
		else {
			collectorThread = new CollectorThread(replicationExecutive, dataQueue);
		}
		collectorThread.start();
		
		processorThread = new ProcessorThread(dataQueue);
		processorThread.start();

		// open an embedded DB to store the statistics data
		db = new MonitorStatisticsDatabase(TsProperties.getPointbaseCacheSize());
		if (DashboardConstants.ENABLED) {
			dashboardStatsDB = new DashboardStatisticsDatabase(TsProperties.getPointbaseCacheSize());
		}
	}
	
	/**
	 * When the collect property is already on, collection begins inside this call.
	 */
	public static void start(ReplicationExecutive replicationExecutive) {
		MonitoringStatistics.instance = new MonitoringStatistics(replicationExecutive);
	}
	
	public static MonitoringStatistics getInstance() {
		return instance;
	}
	
	/**
	 * Handles only the interval property, in the same way as the listener's interval branch; every
	 * other property is ignored.
	 */
	public void propertyChanged(TsPropertyDef propertyDef, 
	                            String subscription,
	                            DbTableName table, 
	                            Object oldValue,
	                            Object newValue) throws TsPropertyChangeVetoedException {
		
		if (propertyDef == TsProperties.MONITOR_INTERVAL) {
			int interval = ((Long)newValue).intValue();
			if (collectorThread != null) {
				collectorThread.setInterval(interval);
			}
		}
	}

	/**
	 * Stops the collector before the processor, nulls both thread fields so the listener can
	 * restart them, and closes whichever databases exist.
	 */
	public void shutdownNicely() {
		if (collectorThread != null) {
			collectorThread.shutdownNicely();
			collectorThread = null;
		}
		if (processorThread != null) {
			processorThread.shutdownNicely();
			processorThread = null;
		}
		if (db != null) {
			db.close();
		}
		if (dashboardStatsDB != null && DashboardConstants.ENABLED) {
			dashboardStatsDB.close();
		}
	}
	
	/**
	 * Has an empty body, so creating a subscription changes no statistics state here.
	 */
	public void createSubscription(EventAgentType evtAgtType, String subscriptionName) throws AgentException {
	}
	
	public void subscriptionDeleted(SubscriptionRole subscriptionRole, String tgtName) throws AgentException {
		// Forwarded only while collection runs; otherwise the deletion is ignored.
		if (collectorThread != null) {
			collectorThread.subscriptionDeleted(subscriptionRole, tgtName);
		}
	}
	
	// delete the statistics database files in the given directory
	private void deletePointbaseDb(File start) throws IOException {

		// Get all point base files of the database
		File[] members = start.listFiles(new FileFilter() {
			// For example, "statistics.wal" is accepted, while "statistics.log" and "other.dbn"
			// are rejected.
			public boolean accept(File pathname) {
				String name = pathname.getName();
				boolean pbExtension = name.endsWith(".lck") ||
					(name.endsWith(".wal") || name.endsWith(".dbn"));
				return name.startsWith("statistics") && pbExtension;
			}
		});

		// `listFiles` returns null when the directory does not exist or cannot be read, which
		// leaves nothing to delete.
		if (members == null) {
			return;
		}
		
		// Delete the files
		if (members.length > 0) {
			for (int i = 0; i < members.length; i++) {
				if (members[i].isFile()) {
					// Directories are skipped; the first file that fails to delete throws, and any
					// later files are left in place.
					if (!members[i].delete()) {
						throw new IOException("Unable to delete file \"" + members[i].getAbsolutePath() + "\"");
					}
				}
			}
		}
	}
	
	// update the master row of all tables with statistics
	public void subscriptionNameChanged(boolean isSource, String oldName, String newName) {

		// Does nothing while no database has been opened; an `AgentException` is traced and not
		// passed to the caller.
		if (db != null) {
			try {
				db.subscriptionNameChanged(isSource, oldName, newName);
			} catch (AgentException e) {
				Trace.traceAlways(e);
			}
		}
	}

	public MonitorStatisticsDatabase getStatisticsDatabase() {
		return db;
	}
	
	/**
	 * Null when the dashboard is disabled or collection has never been switched on.
	 */
	public DashboardStatisticsDatabase getDashboardStatisticsDatabase() {
		return dashboardStatsDB;
	}
}
