/*
 * Holds one RAC thread's start-up details, which are fixed at construction. It also holds three
 * mutable slots used while reading: the next pending log entry, the SCN saved with it and the
 * node's log entry queue. The setters replace these values without checks.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

/**
 * This is a simple class to hold info on a node at startup.
 */
public class OracleRedoRacNodeInfo
{
    private final static String DISABLED        = "DISABLED";
    private final String        instance;
    private final int           threadId;
    private final String        enabled;
    private final String        status;
    private final long          sequence;

    // next log entry held for this node and the SCN saved for it
    private LogEntry nextLogEntry      = null;
    /**
     * Stays 0 until a caller saves an SCN.
     */
    private long     savedLogEntryScn  = 0;

    /**
     * Null until setQueue is called.
     */
    private CdcQueue<LogEntry> queue = null; // queue for storing each RAC node's
    // log entries.

    public OracleRedoRacNodeInfo(int threadId, String status, String enabled, String instance, long sequence)
    {
        // The trace text is only built when tracing is on.
        if(Trace.isOn())
        {
            Trace.trace("Node Found ThreadID:" + threadId + " Status:" + status
                                + " Enabled:" + enabled + " Instance:" + instance + "sequence: "
                                + sequence);
        }

        this.instance = instance;
        this.enabled = enabled;
        this.status = status;
        this.threadId = threadId;
        this.sequence = sequence;
    }


    public String getInstanceName()
    {
        return instance;
    }

    public boolean isEnabled()
    {
        // Any value other than DISABLED, in any letter case, counts as enabled: disabled gives
        // false, while ENABLED or PRIVATE gives true.
        return (enabled.compareToIgnoreCase(DISABLED) != 0);
    }

    public String getInitialStatus()
    {
        return status;
    }

    public long getInitialSequence()
    {
        return sequence;
    }

    public int getThreadId()
    {
        return threadId;
    }

    public LogEntry getNextLogEntry()
    {
        return this.nextLogEntry;
    }


    public void setNextLogEntry(LogEntry pLogEntry)
    {
        this.nextLogEntry=pLogEntry;
    }

    public long getSavedLogEntryScn()
    {
        return this.savedLogEntryScn;
    }

    public void setSavedLogEntryScn(long pLogEntryScn)
    {
        this.savedLogEntryScn=pLogEntryScn;
    }

    @Override
    public String toString()
    {
        // The text leaves out the start sequence and the mutable reading state.
        StringBuilder sb = new StringBuilder();

        sb.append("ThreadID:");
        sb.append(this.getThreadId());
        sb.append(" Instance:");
        sb.append(this.getInstanceName());
        sb.append(" Status:");
        sb.append(this.getInitialStatus());
        sb.append(" Enabled:");
        sb.append(this.isEnabled());

        return sb.toString();
    }


    /**
     *
     * @param queue Log queue to be set
     */
    public void setQueue(CdcQueue<LogEntry> queue)
    {
        this.queue=queue;
    }

    /**
     * Get the Queue.
     * @return CdcQueue
     */
    public CdcQueue<LogEntry> getQueue() 
    {
        return queue;
    }

   
}
