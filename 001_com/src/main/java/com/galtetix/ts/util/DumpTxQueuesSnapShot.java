/*
 * Command-line tool that prints persisted snapshots of the transaction queues for the fixed
 * SHAREDSCRAPE subscription. The parent constructor builds offline queues, then a snapshot
 * persistence object is opened to learn which snapshot ids exist. main picks all ids, the first
 * one or the last one from the arguments. Each selected id is loaded through a new persistence
 * object and dumped by the parent's queues.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.scrapers.cdc.TxnQueuesSnapShotPersistence;

public class DumpTxQueuesSnapShot extends DumpTxQueues {

	private static String subName ="SHAREDSCRAPE";

	private static final int DUMP_SNAPSHOT_MODE_ALL = 0;
	private static final int DUMP_SNAPSHOT_MODE_FIRST = 1;
	private static final int DUMP_SNAPSHOT_MODE_LAST = 2;

	private TxnQueuesSnapShotPersistence txqSnapshot = null;
	private int printSnapShotMode = DUMP_SNAPSHOT_MODE_ALL;
	private boolean printRawBytes = false ;


	public DumpTxQueuesSnapShot(boolean rawBytes, int printSnapShotMode) throws InternalErrorException {

		super(subName,rawBytes);

		this.printSnapShotMode = printSnapShotMode;
		printRawBytes =  rawBytes;

		// If setupForDump returns false the field is cleared and nothing is dumped later; an
		// exception is only printed.
		try {
			txqSnapshot = new TxnQueuesSnapShotPersistence(subName, txnQueues);

			if (!txqSnapshot.setupForDump()) {
				txqSnapshot = null;
			}
		}
		catch (InternalErrorException e) {
			System.out.println("Error opening txq snapshot:" + e.getMessage());
		}

	}


	/**
	 * Private, so it hides the parent's method of the same name; main below calls this one.
	 */
	private void printTxnQueuesToStdOut() {

		if (null != txqSnapshot) {
			long firstSnapShotId = -1;
			long lastSnapShotId = -1;
			// Example: with earliest id 3 and latest id 5, ALL dumps ids 3, 4 and 5, FIRST dumps
			// only 3 and LAST dumps only 5.
			switch (printSnapShotMode) {
			case DUMP_SNAPSHOT_MODE_ALL:
				firstSnapShotId = txqSnapshot.getEarliestSnapshotId();
				lastSnapShotId = txqSnapshot.getLatestSnapshotId();
				break;
			case DUMP_SNAPSHOT_MODE_FIRST:
				firstSnapShotId = txqSnapshot.getEarliestSnapshotId();
				lastSnapShotId = firstSnapShotId;
				break;
			case DUMP_SNAPSHOT_MODE_LAST:
				firstSnapShotId = txqSnapshot.getLatestSnapshotId();
				lastSnapShotId = firstSnapShotId;
				break;
			default:
				throw new NecessityException("No support for type " + printSnapShotMode);
			}

			System.out.println("Dump txq snapshot from " + firstSnapShotId + " to " + lastSnapShotId);


			for (long i = firstSnapShotId ; i <= lastSnapShotId ; i++) {
				try {
					// A fresh object is made for each id, shadowing the field; ids for which
					// setupForDump(i) returns false are skipped without output.
					TxnQueuesSnapShotPersistence txqSnapshot = new TxnQueuesSnapShotPersistence(subName, txnQueues);
					if (txqSnapshot.setupForDump(i)) {
						System.out.println("========================================================================");
						System.out.println("Dumping txq for snapshot id " + i);
						System.out.println("========================================================================");
						txqSnapshot.setPrintRawBytes(printRawBytes);
						txnQueues.dumpTxnQueues(txqSnapshot);
					}
				}
				catch (InternalErrorException e) {
					System.out.println("Error opening txq snapshot:" + e.getMessage());
				}
			}
		}

	}


	public static void main(String argv[]) {

		try {
			int printSnapShotMode = DUMP_SNAPSHOT_MODE_ALL;
			boolean printRawBytes = false;

			// Case 2 falls through to case 1. argv[0] matches "first" or "last" in any letter
			// case; any other word, Full included, keeps ALL mode. No arguments, or more than two,
			// prints usage and exits with 5.
			switch (argv.length) {

			case 2:
				if (argv[1].equalsIgnoreCase("printall") ) {
					printRawBytes = true;
				}

			case 1:
				if (argv[0].equalsIgnoreCase("first")) {
					printSnapShotMode =  DUMP_SNAPSHOT_MODE_FIRST;
				}
				else if (argv[0].equalsIgnoreCase("last")) {
					printSnapShotMode =  DUMP_SNAPSHOT_MODE_LAST;
				}
				break;


			default:
				System.out
						.println("Usage:  "
								+ "DumpTxQueuesSnapShot [First|Last|Full] (printall)"
								);
				System.exit(5);
			}

			DumpTxQueuesSnapShot dumpTxQueues = new DumpTxQueuesSnapShot(printRawBytes, printSnapShotMode);

			dumpTxQueues.printTxnQueuesToStdOut();

		} catch (InternalErrorException iexp) {

			System.out.println("Internal Exception encountered: " + iexp);

		}
		System.exit(0);
	}
}
