package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfo;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

/**
 * Data storage for a RAC node. These discrete data items will be treated as one unit: next log entry that has to be
 * sent, and this log entry's SCN. Last SCN from the un-sent next entry should be considered "saved".
 */
public class OracleRedoRacNodeInfo {
   /**
    * Matched case-insensitively; any other value, including empty, counts as enabled. enabled
    * must not be null, or isEnabled throws.
    */
   private final static String DISABLED = "DISABLED";

   private VThreadInfo threadInfo;

   // Set only by the constructor that takes a v$thread row; null or 0 for a node built from a
   // VThreadInfo.
   private String instance;
   private int threadId;
   private String enabled;
   private String status;
   
   /**
    * Null until the first entry is read from this node.
    */
   private LogEntry nextLogEntry = null;  // Shows what last entry had been read from this RAC node
   
   private long savedLogEntryScn = 0L;    // We shall save SCN of the un-sent nextLogEntry

   private CdcQueue<LogEntry> queue;

   /**
    * A null threadInfo fails at the toString call below even when assertions are disabled.
    */
   public OracleRedoRacNodeInfo(VThreadInfo threadInfo) {
	  asserNotNull(threadInfo);
      Trace.traceAlways(threadInfo.toString());
      this.threadInfo = threadInfo;
   }

   public OracleRedoRacNodeInfo(int threadId, String status, String enabled, String instance, long sequence) {
      if (Trace.isOn()) {
         Trace.trace("Node Found ThreadID:" + threadId + " Status:" + status
                             + " Enabled:" + enabled + " Instance:" + instance + "sequence: "
                             + sequence);
      }

      this.instance = instance;
      this.enabled = enabled;
      this.status = status;
      this.threadId = threadId;
   }

   public String getInstanceName() {
      return instance;
   }

   public boolean isEnabled() {
      return (enabled.compareToIgnoreCase(DISABLED) != 0);
   }

   public String getInitialStatus() {
      return status;
   }

   public int getThreadId() {
      return threadId;
   }

   private void asserNotNull(VThreadInfo threadInfo) {
	// Checked only with assertions enabled. Otherwise setThreadInfo accepts null and a later
	// toString throws.
	assert threadInfo != null : "threadInfo can not be null";
   }

   public LogEntry getNextLogEntry() {
      return nextLogEntry;
   }

   public void setNextLogEntry(LogEntry pLogEntry) {
      nextLogEntry = pLogEntry;
   }

   public long getSavedLogEntryScn() {
      return savedLogEntryScn;
   }

   public void setSavedLogEntryScn(long pLogEntryScn) {
      savedLogEntryScn = pLogEntryScn;
   }

   @Override
   public String toString() {
      if (threadInfo == null) {
         // A node built from a v$thread row: shows isEnabled() as true or false, not the raw
         // enabled string; sequence is not included.
         return "ThreadID:" + getThreadId() + " Instance:" + getInstanceName() + " Status:"
               + getInitialStatus() + " Enabled:" + isEnabled();
      }
      return threadInfo.toString();
   }
   
   /**
    * Not set by the constructor; getQueue returns null until this is called.
    */
   public void setQueue(CdcQueue<LogEntry> queue) {
      this.queue = queue;
   }

   public CdcQueue<LogEntry> getQueue() {
      return queue;
   }

public VThreadInfo getThreadInfo() {
	return threadInfo;
}

public void setThreadInfo(VThreadInfo threadInfo) {
	asserNotNull(threadInfo);
	this.threadInfo = threadInfo;
}
}
