package com.galtetix.ts.monitoragent.performanceupdater;

import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.PerformanceData;
import com.galtetix.ts.monitoragent.epds.PubSubPerfDataCollection;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.CompatibleTrace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
  This object keeps all EPDS database up to dated.
**/
public class PerformanceEPDSUpdater extends TsThread
{
    /**
     * Each provider list also serves as its own lock. updateEPDS holds it for a whole pass, so
     * adds and removes from other threads wait until that pass finishes.
     */
    private ArrayList<PerfDataProviderIF> m_SrcPerfDataProvider = new ArrayList<PerfDataProviderIF>();
    private ArrayList<PerfDataProviderIF> m_TgtPerfDataProvider = new ArrayList<PerfDataProviderIF>();
    private long                          m_LastEPDSUpdateTimestamp;
    private long                          m_EPDSUpdateTimeout;

    /**
       Creates one object of this class and will automatically start it in a new daemon thread.
       @param p_EPDSUpdateTimeout     Specifies the timeout in milliseconds to update the EPDS.
       @see   #addTgtPerfDataProvider(PerfDataProviderIF, boolean)
    **/
    public PerformanceEPDSUpdater(long p_EPDSUpdateTimeout)
    {
        // m_EPDSUpdateTimeout is assigned before start(), so the new thread sees it. As a daemon,
        // the thread does not keep the JVM alive.
        super("EPDS");
        m_EPDSUpdateTimeout = p_EPDSUpdateTimeout;
        setDaemon(true);
        start();
    }


    /**
       The main loop.
    **/
    public void runThread()
    {
        CompatibleTrace.trace(" ======== PerformanceEPDSUpdater started ======== ");
        // The timer starts when the thread starts. The first periodic update comes one timeout
        // later unless adding a provider triggers one sooner.
        m_LastEPDSUpdateTimestamp = Clock.currentTimeMillis();
        for(;;)
        {
            // Example: with a timeout of 5000 ms and the last update 3000 ms ago, the thread
            // sleeps 2001 ms. The extra millisecond makes the next check land past the deadline.
            // The loop never exits, and an interrupt just leads to a recheck.
            long timeLeftUntilNextEPDSUpdate = m_EPDSUpdateTimeout - (Clock.currentTimeMillis() - m_LastEPDSUpdateTimestamp);
            if(timeLeftUntilNextEPDSUpdate > 0)
            {
                try { Thread.sleep(timeLeftUntilNextEPDSUpdate+1); } catch (InterruptedException e) { }
            }
            else
            {
                // updateEPDS resets m_LastEPDSUpdateTimestamp, so an update triggered by adding a
                // provider also pushes back the next periodic one.
                updateEPDS();
            }
        }
    }


    /**
       Will register a new performance counter source and update the EPDS.
       @param p_PProvider The provider which needs to be added to the collector.
       @see                 #addTgtPerfDataProvider(PerfDataProviderIF, boolean)
    **/
    public void addSrcPerfDataProvider(PerfDataProviderIF p_PProvider)
    {
        synchronized(m_SrcPerfDataProvider)
        {
            m_SrcPerfDataProvider.add(p_PProvider);
        }
        // The update runs on the caller's thread, not on the EPDS thread.
        updateEPDS();
    }


    /**
       Will register a new target performance counter source, update the EPDS and
       report a threshold state change to the monitor agent if one is available.
       @see   #updateEPDS()
       @param p_PProvider    The provider which needs to be added to the collector.
       @param isDB2DPFSource Indicates if this provider belong to a DB2DPFOSDDetector.
    **/
    public void addTgtPerfDataProvider(PerfDataProviderIF p_PProvider, boolean isDB2DPFSource)
    {
        synchronized(m_TgtPerfDataProvider)
        {
            m_TgtPerfDataProvider.add(p_PProvider);
        }
        updateEPDS();
        // The monitor is told about the change after the update, so the subscription's entry
        // already exists. When no monitor agent is present, the provider is still registered and
        // written.
        ISSessionsMonitor monitorAgent = ReplicationExecutive.getInstance().getMonitorAgent();
        if(monitorAgent != null)
        {
        	monitorAgent.sendThresholdStateChange(p_PProvider.getPubSubName(), isDB2DPFSource);
        }
    }


    /**
       Will unregister a new performance counter source and return immediately.
       @param p_PProvider The provider which needs to be un-registered at the collector.
    **/
    public void removeSrcPerfDataProvider(PerfDataProviderIF p_PProvider)
    {
        // Removal happens under the same lock that updateEPDS iterates under. A pass in progress
        // therefore cannot write the entry back after it has been removed.
        synchronized(m_SrcPerfDataProvider)
        {
            // Remove the source from the EPDS db
            PubSubPerfDataCollection.getInstance().removePubPerformanceData(p_PProvider.getPubSubName());
            
            // Remove the source from the local data set
            m_SrcPerfDataProvider.remove(p_PProvider);
        }
    }

    /**
	   Will unregister a new performance counter source and return immediately.
	   @param p_PProvider The provider which needs to be un-registered at the collector.
	*/
    public void removeTgtPerfDataProvider(PerfDataProviderIF p_PProvider)
    {
        synchronized(m_TgtPerfDataProvider)
        {
            // Remove the source from the EPDS db
        	PubSubPerfDataCollection.getInstance().removeSubPerformanceData(p_PProvider.getPubSubName());

            // Remove the source from the local data set
            m_TgtPerfDataProvider.remove(p_PProvider);
        }
    }


	/**
	   The one and only way to write information into the EPDS.
	   Creates a PerformanceData object for every pub/sub that has none yet
	   and updates it from its provider.
    */
    private void updateEPDS()
    {
        // Update Source EPDS Entries
        synchronized(m_SrcPerfDataProvider)
        {
            Enumeration<PerfDataProviderIF>     enumeration  = Collections.enumeration(m_SrcPerfDataProvider);
            PerfDataProviderIF                  currProvider;
            PerformanceData                     currPerfomanceData;

            while(enumeration.hasMoreElements())
            {
                // Get the next provider from the collection
                currProvider = enumeration.nextElement();

                // Get the performance object to which the consuming job reports
                // the source information
                currPerfomanceData = PubSubPerfDataCollection.getInstance().getPubPerformanceData(currProvider.getPubSubName());

                // A pub/sub seen for the first time gets a fresh entry. The set call below stores
                // it.
                if(currPerfomanceData == null)
                {
                    currPerfomanceData = new PerformanceData();
                }

                // Data to fill up with provider values
                updateEPDSForTheProvider(currProvider, currPerfomanceData);
                PubSubPerfDataCollection.getInstance().setPubPerformanceData(currProvider.getPubSubName(), currPerfomanceData);
            }
        }

    	// Update Target EPDS Entries
        synchronized(m_TgtPerfDataProvider)
        {
            Enumeration<PerfDataProviderIF>     enumeration  = Collections.enumeration(m_TgtPerfDataProvider);
            PerfDataProviderIF                  currProvider;
            PerformanceData                     currPerfomanceData;

            while(enumeration.hasMoreElements())
            {
                // Get the next provider from the collection
                currProvider = enumeration.nextElement();

                // Get the performance object to which the consuming job reports
                // the target information
                currPerfomanceData = PubSubPerfDataCollection.getInstance().getSubPerformanceData(currProvider.getPubSubName());

                if(currPerfomanceData == null)
                {
                    currPerfomanceData = new PerformanceData();
                    // The threshold flag is stored as 1 or 0 only when the entry is created. Later
                    // changes reported by the provider are not picked up while the entry exists.
                    currPerfomanceData.setThresholdEnabled(currProvider.isThresholdEnabled() ? 1 : 0);
                }

                // Data to fill up with provider values
                updateEPDSForTheProvider(currProvider, currPerfomanceData);
                PubSubPerfDataCollection.getInstance().setSubPerformanceData(currProvider.getPubSubName(), currPerfomanceData);
            }
        }
        // Stamped after both passes, so the next periodic update is measured from when this one
        // ended.
        m_LastEPDSUpdateTimestamp = Clock.currentTimeMillis();
    }


	/**
	   Upates the EPDS for the given provider.
	   @param p_CurrProvider		The provider of course.
	   @param p_CurrPerfomanceData  The data to update.
	*/
    private void updateEPDSForTheProvider(PerfDataProviderIF p_CurrProvider, PerformanceData p_CurrPerfomanceData)
    {
    	p_CurrPerfomanceData.setPerfRecTime();

        // Remember the time of last Trans commited for Latency calcs later on
        // Lock its mutex in order to prevet reading outdated information
        // get the information and immediately unlock the mutex
        PerformanceData currLogPerfomanceData = p_CurrPerfomanceData.getLogPerfData(p_CurrProvider.getLogFileName());
        // The per-log-file lock is held only while counters and times are copied from the
        // provider, so readers see one consistent set.
        currLogPerfomanceData.acquireLock();
        currLogPerfomanceData.setCounters(p_CurrProvider.getNumOfInserts(),
                                          p_CurrProvider.getNumOfUpdates(),
                                          p_CurrProvider.getNumOfDeletes());
		// The log entry's record time is the provider's scrape/apply time, not the current time
		// set on the pub/sub entry above.
		currLogPerfomanceData.setPerfRecTime(p_CurrProvider.getLastTransScrapeApplyTime());
        currLogPerfomanceData.setLastTransTime(p_CurrProvider.getLastTransTime());
        currLogPerfomanceData.releaseLock();
    }
}
