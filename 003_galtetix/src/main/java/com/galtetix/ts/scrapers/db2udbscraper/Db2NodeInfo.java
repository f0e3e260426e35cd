/*
 * Per-partition state for the DPF merge. It holds fixed partition and journal ids, plus mutable
 * fields the log reader component uses while interleaving partitions: the partition's log entry
 * queue, an entry held back while another partition goes first, and the last VTS seen.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.queue.CdcQueue;

public class Db2NodeInfo
{

    private final int partitionId;

    private final int journalId;

    /**
     * Non-null only between the merge saving an entry with a new VTS and handing it out. The
     * component treats a leftover value on the current node as an error.
     */
    private LogEntry nextLogEntry = null;
    
    /**
     * Zero is the reset value used at start and after a stop. A commit-position entry whose VTS
     * differs from this triggers a node switch.
     */
    private long savedLogEntryVts = 0L;

    private CdcQueue<LogEntry> queue;
    
    public Db2NodeInfo(int partitionId, int journalId)
    {
        this.partitionId = partitionId;
        this.journalId = journalId;
    }
    
    public int getPartitionId()
    {
        return partitionId;
    }
    
    public int getJournalId()
    {
        return journalId;
    }
    
    public void setQueue(CdcQueue<LogEntry> queue)
    {
        this.queue = queue;
    }
    
    public CdcQueue<LogEntry> getQueue()
    {
        return queue;
    }
 
    public LogEntry getNextLogEntry()
    {
        return nextLogEntry;
    }
    
    public void setNextLogEntry(LogEntry pLogEntry)
    {
        nextLogEntry = pLogEntry;
    }
    
    public long getSavedLogEntryVts()
    {
        return savedLogEntryVts;
    }
    
    public void setSavedLogEntryVts(long pLogEntryVts)
    {
        savedLogEntryVts = pLogEntryVts;
    }

}
