/*
 * Runs monitoring statistics collection as a process-wide singleton that start creates. A
 * collector thread and a processor thread share a bounded queue. The collector thread fills it,
 * and the processor thread drains it into the statistics database, and also into the dashboard
 * database when that feature is enabled. A property listener registered at construction switches
 * collection on and off at runtime and forwards interval changes to the collector thread.
 * Switching off stops both threads, closes the databases and deletes the database files in the
 * instance's statistics directory.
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

public class MonitoringStatistics
{
    private CollectorThread collectorThread;
    /**
     * Capacity of the queue between the collector and processor threads, counted in collectors.
     */
    private static final int STATS_QUEUE_SIZE = 200;

    private final class PropertyChangeListener implements TsPropertyChangeListener
    {
        public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue) throws TsPropertyChangeVetoedException
        {
            // Toggling happens under the singleton's lock so that concurrent property changes
            // cannot start or stop the threads at the same time.
            if (propertyDef == TsProperties.MONITOR_STATS_COLLECT)
            {
                    synchronized (instance)
                    {
                        if ((Boolean) newValue)
                        {
                            // Starts only when both threads are absent, so a repeated true value
                            // does not launch a second pair of threads.
                            if (collectorThread == null && processorThread == null)
                            {
                                ReplicationExecutive replicationExecutive = ReplicationExecutive.getInstance();
                                monitorStatsCollectOn(replicationExecutive);
                            }
                        }
                        else
                        {
                            // Stops both threads and closes the databases before the files are
                            // removed; a failed deletion is only traced, and collection stays off.
                            shutdownNicely();
                            //cleanup database
                            String statisticsPath = TSUtils.getInstanceDir() + File.separator + "statistics"; //$NON-NLS-1$
                            File statisticsFile = new File(statisticsPath);
                            try
                            {
                                deletePointbaseDb(statisticsFile);
                            }
                            catch (IOException e)
                            {
                                Trace.traceAlways(e);
                            }
                        }
                    }
            }
            else if (propertyDef == TsProperties.MONITOR_INTERVAL)
            {
                // The new value arrives as a Long and is narrowed to int before being passed on.
                int interval = ((Long) newValue).intValue();
                // collection may be switched off, leaving no collector thread
                if (collectorThread != null)
                {
                    collectorThread.setInterval(interval);
                }
            }
        }
    }

    /**
     * Shared handoff between the two threads; holds at most STATS_QUEUE_SIZE collectors.
     */
    private final BlockingQueue<MonitorCollector> dataQueue = new LinkedBlockingQueue<MonitorCollector>(STATS_QUEUE_SIZE);
    private ProcessorThread processorThread;
    private MonitorStatisticsDatabase db = null;
    private DashboardStatisticsDatabase dashboardStatsDB = null;
    
    private static MonitoringStatistics instance = null;
    
    /**
     * Registers the listener before the initial check, so later changes to the collect property
     * are honoured even if collection starts off.
     */
    private MonitoringStatistics(ReplicationExecutive replicationExecutive)
    {
        TsProperties.addChangeListener(new PropertyChangeListener());
        
        if (TsProperties.getMonitorStatsCollect()) {
            monitorStatsCollectOn(replicationExecutive);
        }
    }
    
    /**
     * Picks the Netezza DR collector variant when the product runs in that mode, otherwise the
     * standard one; both get the same queue the processor thread drains.
     */
    private void monitorStatsCollectOn(ReplicationExecutive replicationExecutive)
    {
        //kick off the collector thread
        if (TransformationServerProduct.isNetezzaDR())
            collectorThread = new CollectorThreadForNetezzaDR(replicationExecutive, dataQueue);
        else
            collectorThread = new CollectorThread(replicationExecutive, dataQueue);
        
        collectorThread.start();
        
        //kick off the processor thread
        processorThread = new ProcessorThread(dataQueue);
        processorThread.start();
        
        // Opened after both threads are running; until then the processor thread finds no database
        // and skips writing.
        db = new MonitorStatisticsDatabase(TsProperties.getPointbaseCacheSize());
        // The dashboard database is created only when the dashboard feature is enabled; otherwise
        // its field stays null.
        if (DashboardConstants.ENABLED)
            dashboardStatsDB = new DashboardStatisticsDatabase(TsProperties.getPointbaseCacheSize());
    }
    
    public static void start(ReplicationExecutive replicationExecutive)
    {
        // Assigned only after the constructor returns, so work started during construction cannot
        // yet reach the instance through getInstance.
        instance = new MonitoringStatistics(replicationExecutive);
    }
    
    public static MonitoringStatistics getInstance()
    {
        return instance;
    }
    
    /**
     * Same interval handling as the listener: ignored when no collector thread is running.
     */
    public void propertyChanged(TsPropertyDef propertyDef, String subscription,
            DbTableName table, Object oldValue, Object newValue)
          throws TsPropertyChangeVetoedException
    {
        if (propertyDef == TsProperties.MONITOR_INTERVAL)
        {
            int interval = ((Long) newValue).intValue();
            if (collectorThread != null)
            {
                collectorThread.setInterval(interval);
            }
        }
    }

    /**
     * Stops the collector before the processor, then closes the databases. The thread fields are
     * cleared so collection can be switched on again. The database fields keep their closed
     * objects until the next start replaces them.
     */
    public void shutdownNicely()
    {
        if (collectorThread != null)
        {
            collectorThread.shutdownNicely();
            collectorThread = null;
        }
        
        if (processorThread != null)
        {
            processorThread.shutdownNicely();
            processorThread = null;
        }
        
        if (db != null)
        {
            db.close();
        }
        
        if (dashboardStatsDB != null && DashboardConstants.ENABLED)
            dashboardStatsDB.close();
    }

    public void createSubscription(EventAgentType evtAgtType, String subscriptionName) throws AgentException
    { 
    }

    /**
     * Passed on only while a collector thread exists; otherwise the deletion is ignored here.
     */
    public void subscriptionDeleted(SubscriptionRole subscriptionRole, String tgtName) throws AgentException
    {
        if (collectorThread != null)
        {
            collectorThread.subscriptionDeleted(subscriptionRole, tgtName);
        }
    }
    
    /**
     * Deletes regular files in the given directory whose names start with "statistics" and end in
     * .lck, .wal or .dbn; subdirectories are left alone.
     */
    private void deletePointbaseDb(File start) throws IOException
    {
        File[] members = start.listFiles(
                new FileFilter()
                {
                    public boolean accept(File pathname)
                    {
                        String name = pathname.getName();
                        boolean pbExtension =
                            name.endsWith(".lck") ||
                            name.endsWith(".wal") ||
                            name.endsWith(".dbn");
                        return name.startsWith("statistics") && pbExtension;
                    }
                   
                });

        // listFiles returns null when the statistics directory does not exist
        if (members != null && members.length > 0)
        {
            for (int i = 0; i < members.length; i++)
            {
                if (members[i].isFile())
                {
                    if (!members[i].delete())
                    {
                        // Stops at the first file that cannot be deleted, leaving any later
                        // matches in place.
                        throw new IOException(
                                "Unable to delete file \"" //$NON-NLS-1$
                                        + members[i].getAbsolutePath() + "\""); //$NON-NLS-1$
                    }
                }
            }
        }
     }


    /**
     * Renames the subscription in the statistics database only. Failures are traced and not
     * rethrown, and nothing happens before collection has first started.
     */
    public void subscriptionNameChanged(boolean isSource, String oldName, String newName)
    {
        if (db != null)
        {
            try
            {
                db.subscriptionNameChanged(isSource, oldName, newName);
            }
            catch (AgentException e)
            {
                Trace.traceAlways(e);
            }
        }
    }
    
    public MonitorStatisticsDatabase getStatisticsDatabase()
    {
        return db;
    }
    
    public DashboardStatisticsDatabase getDashboardStatisticsDatabase()
    {
        return dashboardStatsDB;
    }

}
