/*
 * Reads the log entries in transaction-queue temp files: either every file in the temporary file
 * directory whose name starts with txq and ends with .tmp, or one file named on the command line.
 * doWork starts the environment and metadata database, switches the queues offline, creates a
 * queue object and allocates its I/O buffer before any file is read. Each file then goes through
 * readDataFromFile, which opens it through that queue object and reads entries until none remain.
 * Failures while reading are printed rather than thrown, so one bad file does not stop the rest.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyFileRecoveredException;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * This utility reads the log entries of the transaction queue tmp files in
 * the instance tmp file directory, either all of them or a single named file.
 */
public class DumpTxnQueueTmpFiles {
	
	/**
	 * Used with the txq prefix to pick out the temp files when no file name is given.
	 */
	public static final String 	TEMPFILE_SUFFIX =  "." + "tmp"; 

	// The specific product type: SQL/400, UDB, UNIX, ORACLE, etc.
	private int product;
	
	/**
	 * Created in doWork and shared by every file read; it opens each file and reads its entries.
	 */
	TransactionQueues txnQueues = null;
	
	public static void main(String[] args) throws Exception {
		boolean      useBuffering = true;
		String       filename = null;
		
		switch (args.length) {
			// With two arguments, the second is the file name to dump, and control falls through
			// to read the buffering choice from the first. So a single argument can never name a
			// file.
			case 2: 
				filename = new String(args[1]);
			case 1: 
				// Only disableBuffering turns buffering off; enableBuffering or any other word
				// keeps the default of true.
				if (args[0].equalsIgnoreCase("disableBuffering")) { 
					System.out.println("User has requested to disable buffering."); 
					useBuffering = false;
				} else if (args[0].equalsIgnoreCase("enableBuffering")) {
					useBuffering = true;
				}  
				break;
			   // With no arguments or more than two, usage is printed but the tool still runs,
			   // with buffering on and all temp files dumped.
			   default:
				System.out.println("Usage:  DumpTxnQueueTmpFiles with no args has buffering enabled " +  
				                   "and dumps all log records from all tmp files in the instance tmp directory. "); 
			    System.out.println("Usage:  optional arguments: arg[0] : disableBuffering or enableBuffering " +
			    		               "arg[1] : name of file to be dumped"); 
			    System.out.println();
		}
		DumpTxnQueueTmpFiles dumpTmpFilesObj = new DumpTxnQueueTmpFiles ();
		try {
			dumpTmpFilesObj.doWork(useBuffering, filename);
		} catch (Throwable thr) {
			System.out.println("Uncaught exception occurred: " + thr);
			thr.printStackTrace();
            System.exit(10);
		}
		System.exit(0);
	}
	
	private void doWork (boolean useBuffering, String filename) {
	    String tmpFileDirString = null;

	    System.out.println("Initializing CDC environment ");
		initCdcEnvironment();
		// Offline mode is set before the queue object is created, and its I/O buffer is allocated
		// before any file is opened for reading.
		TransactionQueues.setOffLine(true);
		try {
		    txnQueues = TransactionQueues.createTransactionQueues("dumpTxnQueueTmpFiles");
		} catch (CdcException cdce) {
          System.out.println("Exception on call to TransactionQueues constructor: " + cdce);
        }
		txnQueues.allocateIoBuffer();
		
		// Locate the tmp file directory
	    tmpFileDirString = TsProperties.getTemporaryFileDirectory();
		File tmpFileDir = new File(tmpFileDirString);
		// A named file is resolved inside the temporary file directory. It is dumped without the
		// txq or .tmp name check, and even when empty.
		if (filename != null) {
			String fullyQualifiedFileName = tmpFileDirString + File.separator + filename;
	    	File file = new File(fullyQualifiedFileName);
	    	if (!file.exists()) {
	    		System.out.println("User specified file to dump " + fullyQualifiedFileName + " does not exist! ");
	    	} else {
	    		System.out.println();
				System.out.println("Dumping log entries for file: " + filename);        		
	    		System.out.println();
				readDataFromFile(useBuffering, file);
				System.out.println("**************************************************************");    		
	    	}
		} else {
			System.out.println();
			System.out.println("Dump all log entries from transaction queue temp files to standard out");
			String txnQueueTmpFileName = null;
		    FileNameFilter l_FilesFilter = new FileNameFilter("txq", TEMPFILE_SUFFIX);
			// File.list returns null when the directory cannot be listed, and then nothing is
			// dumped. The order of the names is not defined.
			String[] txnQueueTmpFileNames = tmpFileDir.list(l_FilesFilter);
			if (txnQueueTmpFileNames != null && txnQueueTmpFileNames.length > 0) {
				for (int i = 0; i < txnQueueTmpFileNames.length; i++) {
					txnQueueTmpFileName = txnQueueTmpFileNames[i];
					String fullyQualifiedFileName = tmpFileDirString + File.separator + txnQueueTmpFileName;
			    	File file = new File(fullyQualifiedFileName);
					// Empty temp files are skipped in this mode.
					if (file.length() > 0) {
						System.out.println("Dumping log entries for file: " + txnQueueTmpFileName);        		
			    		System.out.println();
						readDataFromFile(useBuffering, file);
						System.out.println("**************************************************************");    		
					}
				}		
			}
		}
	}

	private void readDataFromFile (boolean useBuffering, File file) {
		UtilReusableTempFileObj tempFileObj;
		LogEntry  logEntry; 
		boolean   moreLogRecordsInFile;
		
		try {
			tempFileObj = new UtilReusableTempFileObj(file, useBuffering);
			// The file must be opened through the queue object before readEntryFromFlatFile is
			// called on it.
			txnQueues.openFlatFileForRead(tempFileObj);
			logEntry = null;
			moreLogRecordsInFile = true;
            while (moreLogRecordsInFile) {
            	logEntry = txnQueues.readEntryFromFlatFile(tempFileObj);
            	// A null entry marks the end of the file. For every other entry, this method
            	// itself prints only a blank line.
            	if (logEntry == null) {
                    moreLogRecordsInFile = false;
                    continue;
                } else {
                	// just show we have another record
                	System.out.println();
                }
            }
            
		} catch (CdcException cdce) {
            System.out.println("Cdc Exception occurred reading log entries from file " + file.getName() + ". CdcException is: " + cdce);
        } catch (RuntimeException re) {
			System.out.println("Uncaught exception occurred: " + re);
			re.printStackTrace();
		}
	}

	/**
	 * Failures during setup are only printed, and doWork continues afterwards. The product code is
	 * kept in product.
	 */
	private void initCdcEnvironment() {
		try {
			final TsEnvironment environment = TsEnvironment.getEnvironment();
			MetadataManager.getMetadataManager().startDatabase(false);
            // Load the customer database driver(s)
            CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
            loadCustomerDatabaseDrivers(customerDatabaseParams);

			MetadataManager.getMetadataManager().startDatabase(false);
			product = TransformationServerProduct.getProduct();
            
            // Check the common database setup for UDB environments.
            if (environment instanceof TsUdbEnvironment) {
                List<LocalizableString> warnings = new ArrayList<LocalizableString>();
                environment.checkCommonDbEnvironment(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), warnings);
            }
            
          } catch (TsPropertyFileRecoveredException tspfre) {
            System.out.println("Cdc Exception occurred during initialization. TsPropertyFileRecoveredException is: " + tspfre);
          } catch (CdcException cdce) {
              System.out.println("Cdc Exception occurred during initialization. CdcException is: " + cdce);
          }
	}
	
   /**
    * Loads customer database driver(s). For SQL92 the driver class name from the
    * customer database parameters is used.
    */
   private void loadCustomerDatabaseDrivers(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
	   // The SQL92 branch casts the environment to TsSql92Environment, so it relies on the product
	   // and the environment type agreeing.
	   if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92) {
		   ((TsSql92Environment) TsEnvironment.getEnvironment()).loadCustomerDatabaseDrivers(customerDatabaseParams.getDriverClassName());
		} else {
		    TsEnvironment.getEnvironment().loadCustomerDatabaseDrivers();
		}
	}
	

    /**
    * FilenameFilter object for selecting files in a given directory.
    */
	public static class FileNameFilter implements FilenameFilter {
	    private String m_Filter = null;
	    private String m_Extension = null;
      
	    public FileNameFilter(String p_Filter) {
		   m_Filter = p_Filter;
	    }
      
	    public FileNameFilter(String p_Filter, String p_Extension) {
		   m_Filter = p_Filter;
		   m_Extension = p_Extension;
	    }
   
	    /**
	     * Matching is case-sensitive. With prefix txq and suffix .tmp, txq1.tmp passes while
	     * txq1.dat or TXQ1.tmp fail. With no suffix, the prefix alone decides.
	     */
	    @Override
	    public boolean accept(File p_Dir, String p_Name) {
	       if(!p_Name.startsWith(m_Filter)) {
	    	   return false;
	       } else {
		      if(m_Extension != null) {
		    	  if(!p_Name.endsWith(m_Extension)) {
		    		  return false;
		          }
		      }
	       }
	       return true;
	    }
	} // FileNameFilter
}
