/*
 * Dumps saved transaction-queue snapshots of the subscription SHAREDSCRAPE: all snapshots, the
 * earliest only or the latest only. The inherited constructor sets the queues offline and creates
 * them. This constructor then opens a snapshot persistence object only to find the range of ids.
 * The print step opens a fresh one for each id and hands it to the shared queues' dump.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.scrapers.cdc.TxnQueuesSnapShotPersistence;

/**
 * This utility can be used to read the txq snapshots.
 */

public class DumpTxQueuesSnapShot extends DumpTxQueues {

	/**
	 * Passed to the superclass constructor as the subscription name, and reused for every snapshot
	 * persistence object.
	 */
	private static String subName = "SHAREDSCRAPE";
	
	private static final int DUMP_SNAPSHOT_MODE_ALL = 0;
	private static final int DUMP_SNAPSHOT_MODE_FIRST = 1;
	private static final int DUMP_SNAPSHOT_MODE_LAST = 2;
	
    private TxnQueuesSnapShotPersistence txqSnapshot = null;
	private int printSnapShotMode = DUMP_SNAPSHOT_MODE_ALL;
	private	boolean	printRawBytes = false;
    
	/**
	 * rawBytes goes to the superclass for the queues and is also kept for each snapshot object. If
	 * setupForDump returns false or opening throws, txqSnapshot stays null and the print step
	 * dumps nothing.
	 */
	public DumpTxQueuesSnapShot(boolean rawBytes, int printSnapShotMode) throws InternalErrorException {
		
		super(subName,rawBytes);
	
		this.printSnapShotMode = printSnapShotMode;
		printRawBytes = rawBytes; 
		try {
			txqSnapshot = new TxnQueuesSnapShotPersistence(subName, txnQueues);
			if (!txqSnapshot.setupForDump()) {
				txqSnapshot = null;
			}
		} catch (InternalErrorException e) {
			System.out.println("Error opening txq snapshot:" + e.getMessage()); 
		}
	}
		
	/**
	 * Private, so it hides rather than overrides the superclass method; main here calls this
	 * version.
	 */
	private void printTxnQueuesToStdOut(){
		
        if (null != this.txqSnapshot) {
        	long firstSnapShotId = -1;
        	long lastSnapShotId = -1;
        	
        	switch(printSnapShotMode) {
             case DUMP_SNAPSHOT_MODE_ALL: {
	        	 	firstSnapShotId = this.txqSnapshot.getEarliestSnapshotId();
	        	 	lastSnapShotId = this.txqSnapshot.getLatestSnapshotId();
            	    break;	  
	    	}
            case DUMP_SNAPSHOT_MODE_FIRST: {
	        	 	firstSnapShotId = this.txqSnapshot.getEarliestSnapshotId();
	        	 	lastSnapShotId = firstSnapShotId;
            		break;
    		}
            case DUMP_SNAPSHOT_MODE_LAST: {
	        	 	firstSnapShotId = this.txqSnapshot.getLatestSnapshotId();
	        	 	lastSnapShotId = firstSnapShotId;
            		break;
    		}
        	}
        
        	System.out.println("Dump txq snapshot from " + firstSnapShotId + " to " + lastSnapShotId);
        	
            // For example, mode all with earliest id 3 and latest id 5 tries ids 3, 4 and 5. An id
            // whose setupForDump(i) returns false is skipped with no output, and an error on one
            // id is printed before the loop goes on.
            for (long i = firstSnapShotId; i <= lastSnapShotId; i++) {
        		try {
        			TxnQueuesSnapShotPersistence txqSnapshot = new TxnQueuesSnapShotPersistence(subName, txnQueues);
        	        if (txqSnapshot.setupForDump(i))
        	        {
        				System.out.println("========================================================================");
        				System.out.println("Dumping txq for snapshot id " + i);
        				System.out.println("========================================================================");
        	        	txqSnapshot.setPrintRawBytes(printRawBytes);
        	        	txnQueues.dumpTxnQueues(txqSnapshot);
        	        }
        		} catch (InternalErrorException e) {
        			System.out.println("Error opening txq snapshot:" + e.getMessage());
        		}	
    	    }
        } 
	} 
	
	public static void main(String[] args) {

    	int     	printSnapShotMode = DUMP_SNAPSHOT_MODE_ALL;
    	boolean		printRawBytes = false;
		
		try{
			switch (args.length) {
			// A second argument of printall turns raw bytes on, then control falls through to read
			// the mode from the first argument.
			case 2:
			    if ( args[1].equalsIgnoreCase("printall")) {
			    	printRawBytes=true;
			    }
			// Only first or last, in any case, change the mode; Full or any other word keeps all
			// snapshots.
			case 1: 
			    if (args[0].equalsIgnoreCase("first")) {
			    	printSnapShotMode = DUMP_SNAPSHOT_MODE_FIRST;
			    
			    } else if (args[0].equalsIgnoreCase("last")) {
			    	printSnapShotMode = DUMP_SNAPSHOT_MODE_LAST;
			    }
			    break;
			// No arguments or more than two end the tool with exit code 5.
			default:
    			System.out.println("Usage:  DumpTxQueuesSnapShot [First|Last|Full] (printall)"); 
    			System.exit(5);
			}		
			DumpTxQueuesSnapShot dumpTxQueues = new DumpTxQueuesSnapShot(printRawBytes, printSnapShotMode);	
			dumpTxQueues.printTxnQueuesToStdOut();
		}catch (InternalErrorException iexp){
			System.out.println("Internal Exception encountered: " + iexp);
		}
		System.exit(0);
	}
}
