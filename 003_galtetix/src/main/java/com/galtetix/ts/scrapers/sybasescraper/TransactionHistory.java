/*
 * Mutable per-transaction state held in public fields: reset() returns it to the free state, and
 * update() records each processed entry while clearing the revert and missing-begin flags.
 */
package com.galtetix.ts.scrapers.sybasescraper;

/**
 * This is an internal holder class that is used to maintain active transaction information
 */
public class TransactionHistory
{

    public long transactionId;
    public int numberOfSkippedRevertableEntries;
    public boolean lastEntryWasRevert;
    public boolean isSaved;
    public boolean beginTransactionMissing;

    public boolean isInUse()
    {
        // A zero id marks the holder as free, so reset() is what releases it for another
        // transaction.
        return transactionId != 0;
    }

    public void reset()
    {
        transactionId = 0L;
        numberOfSkippedRevertableEntries = 0;
        lastEntryWasRevert = false;
        isSaved = false;
        beginTransactionMissing = false;
    }

    public void update(boolean skipped)
    {
        lastEntryWasRevert = false;
        if (skipped)
        {
            // Counts consecutive skipped entries: skip, skip gives 2, and any unskipped update
            // sets it back to 0.
            numberOfSkippedRevertableEntries++;
        } else
            numberOfSkippedRevertableEntries = 0;
        beginTransactionMissing = false;
    }
}
