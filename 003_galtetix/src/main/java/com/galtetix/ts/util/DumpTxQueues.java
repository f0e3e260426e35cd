/*
 * Builds an offline transaction-queue object for the subscription named on the command line and
 * prints its contents to standard out. The constructor first starts the environment and metadata
 * database in setUp, then switches the queues offline, creates them and passes on the raw-bytes
 * choice before any dump runs.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;

import java.util.ArrayList;
import java.util.List;

/**
 * This utility dumps the transaction queues of a subscription to standard out.
 */

public class DumpTxQueues {

	int 					        product;
	
	protected TransactionQueues txnQueues = null;
	
	/**
	 * Environment setup runs first, and offline mode is switched on before the queues are created.
	 * A setUp failure is only printed, so construction still goes on.
	 */
	DumpTxQueues(String subName,boolean pRawBytes) throws InternalErrorException {
		
		setUp();
		System.out.println("setting txq offLine to true");
		TransactionQueues.setOffLine(true);

		txnQueues = TransactionQueues.createTransactionQueues(subName);	

		txnQueues.setPrintRawBytes(pRawBytes);
		
	}
	
	private void setUp() {

		try {
			final TsEnvironment environment = TsEnvironment.getEnvironment();
			environment.loadCustomerDatabaseDrivers();
					
            MetadataManager.getMetadataManager().startDatabase(false);
            product = TransformationServerProduct.getProduct();
            
            // Check the common database setup for UDB environments.
            if (environment instanceof TsUdbEnvironment) {
                List<LocalizableString> warnings = new ArrayList<LocalizableString>();
                environment.checkCommonDbEnvironment(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), warnings);
            }
            
		} catch (Exception e) {
			System.out.println("Exception encountered: " + e);
		}
		
	}
	
	private void printTxnQueuesToStdOut(){
		
		// Null is passed where the snapshot subclass passes a snapshot persistence object, so the
		// queues are dumped without a snapshot.
		txnQueues.dumpTxnQueues(null);

	} 
	
	public static void main(String[] args) {
		
		String              subName = null;
		boolean				printRawBytes = false;
		
		try{
			switch (args.length)    {
			// With two arguments, a second argument of printall, in any case, turns raw payload
			// bytes on, and any other second argument is ignored. Control then falls through to
			// read the subscription name.
			case 2: 
			    if ( args[1].equalsIgnoreCase("printall")) {
			    	printRawBytes=true;
			    }
			case 1: 
				subName = new String(args[0]);
				break;
			// No arguments or more than two end the tool with exit code 5.
			default:
				System.out.println("Usage:  DumpTxQueues arg[0] : Subscription Name " + 
								   				"arg[1] : printall (optional) if specified, log record payload bytes printed "); 
				System.exit(5);
			}		
			DumpTxQueues dumpTxQueues = new DumpTxQueues(subName,printRawBytes);	
			dumpTxQueues.printTxnQueuesToStdOut();
		}catch (InternalErrorException iexp){
			System.out.println("Internal Exception encountered: " + iexp);
		}
		System.exit(0);
	}

}
