/*
 * Pairs the log entries of one transaction into complete row operations. putEntry is called once
 * per entry. It classifies the entry by opcode and status bits, parks half of a multi-entry update
 * in a per-object PendingOperations, and when a pair completes it sets currentComplexOperation.
 * isOperationCompleted and getCurrentComplexOperation expose that result only until the next
 * putEntry call. Deferred entries fetch their new row image from auxiliary queue 0 of the
 * transaction queues, which is opened on first use and closed by close().
 */
package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.handlers.SybaseBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;
import java.util.LinkedList;

public class SybaseOperationLinker implements SybaseConstants
{
	/**
	 * State is kept per object id, so pending halves for different objects are never paired with
	 * each other.
	 */
	private final HashMap<Long, PendingOperations> pendingOperations = new HashMap<>(); // object id -> pending operations
	private final SybaseTransactionQueues transactionQueues;
	private final TransactionId txid;
	/**
	 * Object ids whose DOL delete (opcode 66, status bit 0x400) was consumed by an insert pairing.
	 * The next before-image entry for such an object is dropped once instead of being parked.
	 */
	private final LinkedList<Long> dolLeftOverOps = new LinkedList<>();
	private SybaseOperation currentComplexOperation = null;
	private boolean inoopQueueOpen = false;


	public SybaseOperationLinker(final SybaseTransactionQueues transactionQueues, final TransactionId txid)
	{
		this.transactionQueues = transactionQueues;
		this.txid = txid;
		dolLeftOverOps.clear();
	}


	public void putEntry(SybaseLogEntry logEntry, boolean hasRowImage) throws CdcException
	{
		// Clearing the result first means a completed operation must be read before putEntry is
		// called again.
		currentComplexOperation = null;

		// multi-op delete: completes a pending update or waits for the matching insert
		if((logEntry.sybaseOpCode == 5 && (logEntry.status & 4) != 0) ||
				(logEntry.sybaseOpCode == 66 && (logEntry.status & 4) != 0))
		{
			long objectId = logEntry.getObjectId();
			PendingOperations pendingOps = getPendingOperations(objectId);

			// An after image parked earlier, because no delete was pending then, is completed by
			// this delete as a DOL atomic update. Otherwise the delete is queued first-in
			// first-out.
			if(pendingOps.pendingDolUpdateAfter != null)
			{
				setAtomicUpdate(false, logEntry, pendingOps.pendingDolUpdateAfter);
				pendingOps.pendingDolUpdateAfter = null;
			}
			else
			{
				pendingOps.pendingDelete.add(logEntry);
			}
		}
		// multi-op insert: pairs with a pending delete to form an update
		else if((logEntry.sybaseOpCode == 4 && (logEntry.status & 4) != 0) ||
				(logEntry.sybaseOpCode == 63 && (logEntry.status & 4) != 0))
		{
			long objectId = logEntry.getObjectId();
			PendingOperations pendingOps = getPendingOperations(objectId);
			SybaseLogEntry aplDelete = null;

			if(pendingOps.pendingDelete.size() > 0)
			{
				aplDelete = pendingOps.pendingDelete.getFirst();
			}

			if(aplDelete != null)
			{
				// Example: a delete with opcode 5 and status 4, then an insert with opcode 4 and
				// status 4 on the same object, gives ATOMIC_UPDATE with APL format true. With
				// insert opcode 63 the format is false.
				boolean aplFormat = logEntry.sybaseOpCode == 4;

				if((66 == aplDelete.sybaseOpCode && (aplDelete.status & 0x400) != 0))
				{
					dolLeftOverOps.add(objectId);
				}

				setAtomicUpdate(aplFormat, aplDelete, logEntry);
				// remove() drops the head, the same delete read by getFirst(), so the oldest
				// pending delete pairs with the next insert.
				pendingOps.pendingDelete.remove();
			}
			else if((63 != logEntry.sybaseOpCode) || ((logEntry.status & 0x400) == 0))
			{
				// An unpaired insert becomes the pending after image, replacing any earlier one.
				// An opcode 63 insert with bit 0x400 is not kept.
				pendingOps.pendingDolUpdateAfter = logEntry;
			}
		}
		// deferred insert or update; the new row image comes from the INOOP queue
		else if(logEntry.sybaseOpCode == 6 || logEntry.sybaseOpCode == 64)
		{
			// The INOOP entry is located by this entry's pointerPage and pointerRno. If none is
			// found, the entry cannot be built and a NecessityException is thrown.
			SybaseLogEntry inoop = findInoopEntry(logEntry.pointerPage, logEntry.pointerRno);
			boolean isAplFormat = (logEntry.sybaseOpCode == 6);

			if(inoop == null)
			{
				throw new NecessityException("Missing INOOP part for log entry: " + logEntry.toString());
			}

			PendingOperations pendingOp = getPendingOperations(logEntry.getObjectId());

			// With no pending delete the result is an insert with a null before image. Otherwise
			// the oldest pending delete becomes the before image and is consumed.
			if(pendingOp.pendingDelete.isEmpty())
			{
				currentComplexOperation =
						new SybaseOperation(
								logEntry.getTransactionId(),
								SybaseOperation.DEFERRED_INSERT,
								logEntry.getObjectId(),
								null,
								inoop.getRawDataImage(),
								isAplFormat
					   );
			}
			else
			{
				SybaseLogEntry aplDelete = pendingOp.pendingDelete.getFirst();
				pendingOp.pendingDelete.remove();

				currentComplexOperation =
						new SybaseOperation(
								logEntry.getTransactionId(),
								SybaseOperation.DEFERRED_UPDATE,
								logEntry.getObjectId(),
								aplDelete.getRawDataImage(),
								inoop.getRawDataImage(),
								isAplFormat
					   );
			}
		}
		// DOL update logged as separate before and after image entries
		else if(logEntry.sybaseOpCode == 65 && (logEntry.status & 0x4000) != 0 &&
				(!hasRowImage || (logEntry.odcStat & 8) == 0))
		{
			long objectId = logEntry.getObjectId();
			PendingOperations pendingOps = getPendingOperations(objectId);
			SybaseLogEntry pendingOp = null;
			boolean linkOperation = false;

			// Exactly one half is expected to be pending here. The pending half is linked only if
			// this entry carries the opposite image bit.
			if(pendingOps.pendingDolUpdateBefore == null && pendingOps.pendingDolUpdateAfter != null)
			{
				pendingOp = pendingOps.pendingDolUpdateAfter;

				if((logEntry.odcStat & 0x80) != 0)   // this entry is the before image
				{
					if(pendingOp.sybaseOpCode == 65)
					{
						// When both halves are opcode 65, they link only if neither has status bit
						// 0x200. A pending entry with another opcode links unconditionally.
						if(((pendingOp.status & 0x200) == 0) &&
								((logEntry.status & 0x200) == 0))
						{
							linkOperation = true;
						}
						else
						{
							linkOperation = false;
						}
					}
					else
					{
						linkOperation = true;
					}

					if(linkOperation)
					{
						setAtomicUpdate(false, logEntry, pendingOp);
					}

					// The pending half is cleared even when the link was rejected, so a refused
					// pair is never retried.
					pendingOps.pendingDolUpdateAfter = null;
				}
				else
				{
					// A second after image replaces the pending one when its 0x200 bit is clear.
					// Otherwise nothing stays pending.
					if((logEntry.status & 0x200) == 0)
					{
						pendingOps.pendingDolUpdateAfter = logEntry;
					}
					else
					{
						pendingOps.pendingDolUpdateAfter = null;
					}
				}
			}
			else
			{
				if(pendingOps.pendingDolUpdateBefore != null && pendingOps.pendingDolUpdateAfter == null)
				{
					pendingOp = pendingOps.pendingDolUpdateBefore;

					if((logEntry.odcStat & 0x100) != 0) // this entry is the after image
					{
						if(pendingOp.sybaseOpCode == 65)
						{
							if(((pendingOp.status & 0x200) == 0) &&
									((logEntry.status & 0x200) == 0))
							{
								linkOperation = true;
							}
							else
							{
								linkOperation = false;
							}
						}
						else
						{
							linkOperation = true;
						}

						if(linkOperation)
						{
							setAtomicUpdate(false, pendingOp, logEntry);
						}
						// Cleared whether or not the pair was linked, mirroring the before-image
						// case above.
						pendingOps.pendingDolUpdateBefore = null;
					}
					else
					{
						if((logEntry.status & 0x200) == 0)
						{
							pendingOps.pendingDolUpdateBefore = logEntry;
						}
						else
						{
							pendingOps.pendingDolUpdateBefore = null;
						}
					}
				}
				else    // no single pending image: remember this one
				{
					// This branch is reached when both halves or neither are pending. The before
					// image is parked unless a leftover mark for the object consumes it. An after
					// image is parked only with bit 0x200 clear. An entry with neither bit is
					// ignored.
					if((logEntry.odcStat & 0x80) != 0)
					{
						if(dolLeftOverOps.contains(objectId))
						{
							dolLeftOverOps.remove(objectId);
						}
						else
						{
							pendingOps.pendingDolUpdateBefore = logEntry;
						}
					}
					else if((logEntry.odcStat & 0x100) != 0 && (logEntry.status & 0x200) == 0)
					{
						pendingOps.pendingDolUpdateAfter = logEntry;
					}
				}
			}
		}
		else if(logEntry.sybaseOpCode == 49)
		{
			long objectId = logEntry.getObjectId();
			PendingOperations pendingOps = getPendingOperations(objectId);

			// Status 97 parks a before image, and status 81 completes an update with it. Any other
			// status with opcode 49 is ignored.
			if(logEntry.status == 97)
			{
				pendingOps.pendingDolUpdateBefore = logEntry;
			}
			else if(logEntry.status == 81)
			{
				setAtomicUpdate(false, pendingOps.pendingDolUpdateBefore, logEntry);
				pendingOps.pendingDolUpdateBefore = null;
			}
		}
		else
		{
			// An opcode 65 entry that fits no pairing clears one leftover mark for its object, if
			// any. No operation results.
			if(65 == logEntry.sybaseOpCode)
			{
				long objectId = logEntry.getObjectId();
				dolLeftOverOps.remove(objectId);
			}

			if(Trace.isOn())
			{
				Trace.traceAlways("entry filtered:" + logEntry.toString());
			}
		}
	}


	/**
	 * Returns the INOOP entry logged at the given page and record, or null if the queue has none.
	 */
	private SybaseLogEntry findInoopEntry(final int pageNo, final int recordNo) throws CdcException
	{
		// The queue is opened only when the first deferred entry needs it. It then stays open
		// until close().
		if(inoopQueueOpen == false)
		{
			transactionQueues.openAuxQueue(txid, 0);
			inoopQueueOpen = true;
		}

		SybaseLogEntry inoopEntry;
		// The scan reads forward with getNextEntryFromAuxQueue until an entry's logged page and
		// record equal the arguments. Entries passed over are not revisited by this loop.
		do
		{
			inoopEntry = (SybaseLogEntry)transactionQueues.getNextEntryFromAuxQueue(txid, 0);
			if(inoopEntry == null)
			{
				return null;
			}
			CurrentPosition logPosition = inoopEntry.getCurrentLogPosition();
			if((SybaseBookmarkHandler.getPageNo(logPosition) == pageNo) && (SybaseBookmarkHandler.getRecordNo(logPosition) == recordNo))
			{
				// we found a matching entry
				break;
			}
		}
		while(true);
		return inoopEntry;
	}


	private PendingOperations getPendingOperations(long objectId)
	{
		// Per-object state is created lazily on first use and kept in the map afterwards.
		Long objectIdLong = new Long(objectId);
		PendingOperations pendingLists = pendingOperations.get(objectIdLong);
		if(pendingLists == null)
		{
			pendingLists = new PendingOperations(objectId);
			pendingOperations.put(objectIdLong, pendingLists);
		}
		return pendingLists;
	}


	public boolean isSimpleInsert(SybaseLogEntry logEntry)
	{
		// These are the complements of putEntry's multi-op branches: the same insert and delete
		// opcodes without status bit 4.
		return logEntry.sybaseOpCode == 4 && (logEntry.status & 4) == 0 ||
			   logEntry.sybaseOpCode == 63 && (logEntry.status & 4) == 0;
	}


	public boolean isSimpleDelete(SybaseLogEntry logEntry)
	{
		return logEntry.sybaseOpCode == 5 && (logEntry.status & 4) == 0 ||
			   logEntry.sybaseOpCode == 66 && (logEntry.status & 4) == 0;
	}


	public boolean isOperationCompleted()
	{
		return currentComplexOperation != null;
	}


	public SybaseOperation getCurrentComplexOperation()
	{
		return currentComplexOperation;
	}


	// ------------------------ private -----------------------------------------

	private void setAtomicUpdate(boolean aplFormat, SybaseLogEntry beforeEntry, SybaseLogEntry afterEntry)
	{
		// The transaction and object are taken from the after entry. The images come from both
		// entries.
		currentComplexOperation =
				new SybaseOperation(
						afterEntry.getTransactionId(),
						SybaseOperation.ATOMIC_UPDATE,
						afterEntry.getObjectId(),
						beforeEntry.getRawDataImage(),
						afterEntry.getRawDataImage(),
						aplFormat
				);
	}


// --------------------- Inner classes -------------------------------------------

	private class PendingOperations
	{
		private LinkedList<SybaseLogEntry> pendingDelete = new LinkedList<>();
		private SybaseLogEntry pendingDolUpdateBefore;
		private SybaseLogEntry pendingDolUpdateAfter = null;
		private SybaseLogEntry pendingTruncate = null;


		private PendingOperations(long inObjectID)
		{
		}
	}


	public void close()
	{
		if(inoopQueueOpen)
		{
			// The queue is closed only if findInoopEntry opened it.
			transactionQueues.closeAuxQueue(txid, 0);
		}
	}
}
