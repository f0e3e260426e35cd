/*
 * Command-line tool that prints the transaction queues of one subscription to standard out. The
 * constructor prepares the environment, switches transaction queues to offline mode, then creates
 * the queues for the subscription; main builds it from the arguments and asks the queues to dump
 * themselves.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;

import java.util.ArrayList;
import java.util.List;

public class DumpTxQueues {

    protected TransactionQueues txnQueues = null;

    
    /**
     * Environment setup and the offline switch both come before the queues are created.
     */
    DumpTxQueues(String subName, boolean pRawBytes) throws InternalErrorException {
    	
    	setUp();
    	System.out.println("setting txq offLine to true ");
    	TransactionQueues.setOffLine(true);
    	
    	txnQueues = TransactionQueues.createTransactionQueues(subName);
    	txnQueues.setPrintRawBytes(pRawBytes);
    }
    
	private void setUp() {
		// Any failure is printed and swallowed, so the constructor still goes on to create the
		// queues.
		try {
			TsEnvironment environment = TsEnvironment.getEnvironment();
			environment.loadCustomerDatabaseDrivers();

			MetadataManager.getMetadataManager().startDatabase(false);
			
			 if ( environment instanceof  TsUdbEnvironment ) {
			        List<LocalizableString> warnings = new ArrayList<LocalizableString>();
			        environment.checkCommonDbEnvironment(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), warnings);
			    }
		} catch (Exception e) {
			System.out.println("Exception encountered: " + e);
		}

	}

	
	private void printTxnQueuesToStdOut() {
		// null is passed here, where the snapshot subclass passes a snapshot object.
		txnQueues.dumpTxnQueues(null);
	}


	public static void main(String argv[]) {

		try {

			DumpTxQueues dumpTxQueues = null;
			String subName = null;
			boolean printRawBytes = false;
			// Case 2 falls through to case 1, so subName always comes from argv[0], and "printall"
			// in any letter case enables raw payload bytes. Any other count prints usage and exits
			// with 5.
			switch (argv.length) {
			
			case 2:
				if (argv[1].equalsIgnoreCase("printall") ) {
					printRawBytes = true;
				}
				
			case 1:
				subName = argv[0];
				break;
				

			default:
				System.out
						.println("Usage:  "
								+ "DumpTxQueues arg[0] : Subscription Name "
								+ "arg[1] : printall (optional) if specified, log record payload bytes printed "
								);
				System.exit(5);
			}

			dumpTxQueues = new DumpTxQueues(subName, printRawBytes);

			dumpTxQueues.printTxnQueuesToStdOut();


		} catch (InternalErrorException iexp) {

			System.out.println("Internal Exception encountered: " + iexp);


		}
		System.exit(0);
	}
	
}
