package com.galtetix.ts.scrapers.oraclescraper;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.OracleRedoTransactionId;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Transaction queue logic for RAC. Transactions whose first entry is not a 'B' record
 *  are tagged as potentially partial until such a record is seen for them.
 */

@TsStatisticProvider
public class OracleRacTransactionQueues extends OracleTransactionQueues
{
    /**
     * Holds the ids of transactions whose first entry was not a 'B' record, in arrival order. An
     * id is removed when its 'B' arrives, or the whole list is cleared on 'C' or 'A'.
     */
    private LinkedList<TransactionId> potentialPartialTxnList = new LinkedList<>();


	public OracleRacTransactionQueues( String inSubName, RecursionPreventionInfo recursionPreventionInfo, LogParser logParser) throws InternalErrorException
	{
		super(inSubName,recursionPreventionInfo, logParser);
	}

	@Override
	protected boolean determinePartialTransactionAtStart(final LogEntry logEntry )
	{
		//  The queue is marked as a potentially partial TXN unless it starts with a 'B' record
		if( logEntry.getOperation() != 'B')
		{
            // The id is remembered so it can either be cleared by a later 'B' or discarded in
            // bulk.
            potentialPartialTxnList.addLast(logEntry.getTransactionId());
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	protected void determineIfStillPartialTransaction(final LogEntry logEntry, final TransactionQueues.TransInfo transInfoObj ) {
		//  A 'B' record marks the txnQueue as no longer partial and takes it off the potential partial list
		if (logEntry.getOperation() == 'B') {

			transInfoObj.isPartialTxn = false;

            ListIterator<TransactionId> iterator = potentialPartialTxnList.listIterator();
            boolean found = false;

            TransactionId txnId = null;
            // The root and current DBA are copied from the 'B' entry before the list is searched.
            updateAdditionalTransactionIdFields(logEntry, transInfoObj);

			// Only the first matching id is removed. The search stops once a match is found.
			while( iterator.hasNext() && ! found )
			{
				txnId = iterator.next();
				if( txnId.equals(transInfoObj.transId))
				{
					found = true;
                    iterator.remove();
				}
			}
            // A 'B' for a transaction that is not on the list is only logged as a failed
            // assumption. Processing continues.
            if( ! found)
            {
                String errorString = "RAC txn that was marked as potentially being partial was not found on the potential partial txn list!";
                Assumption.logSourceAssumption(false,new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}), subName);
            }

		}
	}


    //  Copies the root and current DBA of the entry's transaction id into the queued transaction id
    protected void updateAdditionalTransactionIdFields(final LogEntry logEntry, final TransactionQueues.TransInfo transInfoObj )
    {
        OracleRedoTransactionId currentTransactionId = (OracleRedoTransactionId)transInfoObj.transId;
        OracleRedoTransactionId entryTransactionID = (OracleRedoTransactionId)logEntry.getTransactionId();

        currentTransactionId.updateRootDba(entryTransactionID.getRootDba());
        currentTransactionId.updateCurrentDba(entryTransactionID.getCurrentDba());
    }

    @Override
    protected boolean shouldImmediatelySkipPartialTransaction()
    {
        // RAC partial transactions are kept until a 'B', 'C' or 'A' entry decides them.
        return false;
    }


    @Override
    public void preTxnQueueLogEntryProcessing( final LogEntry nextEntry) throws CdcException
	{
		//  On a 'C' or 'A' entry, every transaction still marked as potentially partial is discarded
        if( nextEntry.getOperation() == 'C' || nextEntry.getOperation() == 'A' )
        {

            ListIterator<TransactionId> iterator = potentialPartialTxnList.listIterator();
            TransactionId txnId = null;

			while( iterator.hasNext())
			{
                txnId = iterator.next();
                discardTransaction( txnId, nextEntry.getJournalId());
			}

            //  Now we don't want to look at them again
            potentialPartialTxnList.clear();
        }
    }

    @Override
    public TransactionQueues.TransInfo getTransInfo(TransactionId txId, char opType) {
        // When no transaction is pending as partial, a 'B' entry gets no existing TransInfo. In
        // every other case the lookup goes to the container.
        if (opType=='B' && potentialPartialTxnList.isEmpty()){
            return null;
        } else {
            return transInfoContainer.getTransInfo(txId);
        }
    }
}
