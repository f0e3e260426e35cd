/*
 * Starts the cleanup thread and the reorder singleton, then wakes once per journal cleanup
 * interval to check that both are still alive. Once either one has died, it traces and logs a
 * failure event, asks the replication executive to stop source publication, and exits the whole
 * process with status 1. No check is made until the first sleep ends.
 */
package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

public class JournalMonitorThread extends TsThread
{
    private JournalCleanupThread m_cleanupThread = null;
    private JournalTxOrderThread m_reorderThread = null;
    private ReplicationExecutive m_exec;


	public JournalMonitorThread(ReplicationExecutive exec, CustomerDatabaseParams customerDatabaseParams)
	{
		super("JOURNAL MONITOR THREAD");

        m_cleanupThread = new JournalCleanupThread(customerDatabaseParams);
        m_reorderThread = JournalTxOrderThread.getInstance();
        m_exec = exec;
	}

	public void runThread()
	{
        m_cleanupThread.start();
        m_reorderThread.start();

        long monitorInterval = TsProperties.getJournalCleanupInterval();

        while (true)
        {
            try
            {
                Thread.sleep(monitorInterval);
            }
            catch (InterruptedException ignored)
            {
            }

            // Both watched threads loop without end and stop only on an exception. A thread that
            // is no longer alive therefore means that thread failed.
            if (m_cleanupThread.isAlive() && m_reorderThread.isAlive())
            {
                continue;
            }

            Trace.traceAlways(new LocalizableString(
                    ResourceKey.E_JOURNAL_MOINTOR_FAIL, new Object[]{TransformationServerProduct.getProductName()}));
            EventLogger.logCombinedEvent(EventType.E_JOURNAL_MONITOR_FAIL, new Object[]{TransformationServerProduct.getProductName()}, null, null, null, getClass());
            m_exec.stopSrcPublication();
            // This exits the whole JVM, not just this thread, so no code after it runs.
            System.exit(1);
        }
    }
}
