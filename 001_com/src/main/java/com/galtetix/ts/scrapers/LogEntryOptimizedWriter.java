package com.galtetix.ts.scrapers;

import com.galtetix.ts.scrapers.cdc.LogEntryInterface;

/**
 * Holds back each begin entry until the next entry arrives. A begin followed directly by a 'C' or
 * 'A' with the same transaction id is dropped, except for the first such pair.
 */
public class LogEntryOptimizedWriter implements LogEntryWriter
{
    /**
     * Every entry that is not dropped ends up here, in the order received.
     */
    private final LogEntryWriter delegate;
    private LogEntryInterface pendingBeginTxEntry = null;
    /**
     * Cleared only after the first empty begin/closing pair has been written. Empty pairs arriving
     * after that are discarded.
     */
    private boolean isFirstTransaction = true;

    public LogEntryOptimizedWriter(LogEntryWriter delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public void write(LogEntryInterface logEntry)
    {
        // A 'B' or 'M' entry is held as pending; a previous pending begin is written first so that
        // no begin is lost.
        if (logEntry.getOperation() == 'B'
            ||
            logEntry.getOperation() == 'M'
           )
        {
            // If found unflushed Begin TX, flush it.
            if (this.pendingBeginTxEntry != null)
            {
                delegate.write(pendingBeginTxEntry);
            }

            this.pendingBeginTxEntry = logEntry;
        }
        else if (logEntry.getOperation() == 'C'
                 ||
                 logEntry.getOperation() == 'A'
                )
        {
            if (this.pendingBeginTxEntry != null)
            {
                // Requires the pending entry to have a non-null transaction id for equals to be
                // called.
                if (this.pendingBeginTxEntry.getTransactionId().equals(logEntry.getTransactionId()))
                {
                    // The first empty transaction is still written, so the delegate sees at least
                    // one begin/closing pair.
                    if (isFirstTransaction)
                    {
                        delegate.write(pendingBeginTxEntry);
                        pendingBeginTxEntry = null;
                        delegate.write(logEntry);
                        isFirstTransaction = false;
                    }
                    else
                    {
                        // Optimize by ignoring this pair (Begin/Commit) and by not writing them.
                        pendingBeginTxEntry = null;
                    }
                }
                else
                {
                    //
                    // Found transaction id mismatch. Write pending unflushed Begin TX and the Commit TX.
                    //

                    // Write pending unflushed beginTX.
                    delegate.write(pendingBeginTxEntry);
                    // A closing entry for another transaction does not match the pending begin, so
                    // both are written in order.
                    pendingBeginTxEntry = null;

                    // Write commitTX.
                    delegate.write(logEntry);
                }
            }
            else
            {
                // No pendingBeginTxEntry to optimize. Write Commit TX.
                delegate.write(logEntry);
            }
        }
        else
        {
            // If found unflushed Begin TX, flush it.
            if (this.pendingBeginTxEntry != null)
            {
                // Any other operation shows the pending transaction has content, so its begin is
                // written ahead of the entry.
                delegate.write(pendingBeginTxEntry);
                pendingBeginTxEntry = null;
            }

            // write entry
            delegate.write(logEntry);
        }
    }

    @Override
    public void flush()
    {
        // Without this, a begin that is still held would be lost when the stream is flushed.
        if (this.pendingBeginTxEntry != null)
        {
            delegate.write(pendingBeginTxEntry);
            pendingBeginTxEntry = null;
        }

        delegate.flush();
    }

}
