package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsPropertyFileRecoveredException;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.singlescrape.ChangeLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * This utility dumps the change log metadata and all the change log blocks
 * in the staging store directory of a given instance to standard out.
 */
public class DumpChangeLogBlocks {

	// The specific product type: SQL/400, UDB, UNIX, ORACLE, etc.
	private int 					product;

	// Cache of scraped table contexts used while deserializing source operations
	private final ScrapedTableContextVersionCache scrapedTableContextCache = new ScrapedTableContextVersionCache();
		
	// Lowest and highest change log block numbers observed while reading the change log metadata.
	// They stay -1 when no metadata could be read.
	private long                lowestBlockNum = -1; 
	/**
	 * When the metadata lists no blocks this becomes 0, not -1. doWork tests only lowestBlockNum,
	 * so that case still falls back to listing the directory.
	 */
	private long                highestBlockNum = -1;
	
	/**
	 * Exit codes are 5 for a wrong argument count, 10 when doWork throws a RuntimeException, and 0
	 * otherwise. Failures caught inside doWork are only printed, and the run still ends with 0.
	 */
	public static void main(String[] args) throws Exception {
		DumpChangeLogBlocks dumpBlocksObj = new DumpChangeLogBlocks();
		String installDir = null;
		String instanceName = null;

		if (args.length != 2) {
			System.out.println("Usage:  DumpChangeLogBlocks " +  
			                   "arg[0] : install directory path name " +  
			                   "arg[1] : instance name "); 
		    System.exit(5);
		} 
		installDir = new String(args[0]);
		instanceName = new String(args[1]);
		try {
			dumpBlocksObj.doWork(installDir, instanceName);
		} catch (RuntimeException re) {
			System.out.println("Uncaught exception occurred: " + re);
			re.printStackTrace();
            System.exit(10);
		}
		System.exit(0);
	}

	private void doWork (String installDir, String instanceName) {
		String changeLogDirString = null;
	    String changeLogFileName = null;
		
	    System.out.println("Initializing CDC environment ");
	    initCdcEnvironment();
		// Expected layout: <installDir>/instance/<instanceName>/stagingstore. Block files and the
		// ss.ss metadata file are read from this directory.
		changeLogDirString = installDir + File.separator + "instance" + File.separator + instanceName + File.separator + "stagingstore";
		
		System.out.println("Dump change log metadata to standard out");
	    // This must run before the loop below, because it sets lowestBlockNum and highestBlockNum.
	    readMetadataFromDisk(changeLogDirString);

	    System.out.println("Dump all change log files to standard out");

    	// Processes block numbers in num order from metadata (lowest to highest). 
		if (lowestBlockNum != -1) {
	    	// The range is inclusive: lowest 5 and highest 8 dump blocks 5, 6, 7 and 8. Any number
	    	// between them is tried, even if the metadata does not list it.
	    	for (long i=lowestBlockNum; i<=highestBlockNum; i++) {
	    		changeLogFileName = ChangeLog.getBlockFileName(i);
				System.out.println("Dumping source operations for file: " + changeLogFileName);
				readDataFromFile(changeLogDirString, changeLogFileName);
				System.out.println("**************************************************************");
	    	}
		} else {
			// No metadata available: dump every block file found in the directory
			FileNameFilter l_FilesFilter = new FileNameFilter("block", ".ss");
			File changeLogDir = new File(changeLogDirString);
			// list returns null when the directory is missing or unreadable. Names come in no
			// guaranteed order, so blocks may not be dumped in block-number order.
			String[] blockFileNames = changeLogDir.list(l_FilesFilter);
			if (blockFileNames != null && blockFileNames.length > 0) {
			    for(int i=0; i<blockFileNames.length; i++) {
			    		changeLogFileName = blockFileNames[i];
					System.out.println("Dumping source operations for file: " + changeLogFileName);
					readDataFromFile(changeLogDirString, changeLogFileName);
					System.out.println("**************************************************************");
				}
			}
		}
	}

	/**
	 * Reads the change log metadata file and prints its bookmarks, timestamp and
	 * block entries. Records the lowest and highest block numbers found.
	 * 
	 * @param changeLogDir
	 */
	protected void readMetadataFromDisk(String changeLogDir) {

		MultiJournalBookmarkContainer bookmarkOnDisk; // Most recent bookmark restored from disk
		MultiJournalBookmarkContainer validFromBookmark; // Change log valid from bookmark restored from disk

		// An empty or missing ss.ss file is skipped.

		File metadataFile = new File(changeLogDir + File.separator + "ss.ss");
		if (metadataFile.exists() && metadataFile.length() != 0) {

			try {

				BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(metadataFile));

				byte[] inBufArray = null;
				CRC32 checksum = new CRC32();
				long checksumValueComputed = 0;
				long checksumValueRead = -1;

				assert metadataFile.length() < Integer.MAX_VALUE;
				// The whole file is read into one buffer, so its length must fit in an int. The
				// assert checks this only when assertions are enabled.
				int readLength = (int) metadataFile.length();
				ByteArrayDecoderBE inBuf = ByteArrayDecoderBE.allocateBE(readLength);
				inBufArray = inBuf.array();
				inStream.read(inBufArray);
				inStream.close();
				// The file ends in an 8-byte checksum over everything before it. With 8 bytes or
				// fewer, the read value stays -1 and the computed one stays 0, so the file is
				// reported invalid.
				if (readLength > 8) {
					checksum.update(inBufArray, 0, readLength - 8);
					checksumValueRead = inBuf.getLong(readLength - 8);
					checksumValueComputed = checksum.getValue();
				}

				// Check for invalid checksum and issue error if so
				if (checksumValueRead != checksumValueComputed) {

					System.out.println("Invalid change log checksum");
					
				} else { // Restore metadata from file on disk
						 // Restore version number from file and ensure it matches the current version of the
					// change log

					int version = inBuf.getInt();
					// Only version 10 is accepted. For any other version a message is printed and
					// nothing after the version field is read.
					if (version != 10) {

						System.out.println("Change Log version on disk (" + version + " does not match current change log version ("
								+ 10 + ")");
					
					 } else {

						// Fields are read in the order they are stored: validity, restart bookmark, latest
						// timestamp, valid-from bookmark and block count. Each block then has a
						// block number, a last bookmark and a memory estimate. Changing this order
						// misaligns every later field.
						System.out.println("Change log validity : " + inBuf.getInt());
						bookmarkOnDisk = MultiJournalBookmarkContainer.readObject(inBuf);
						System.out.println("Change log restart bookmark : " + bookmarkOnDisk.getView());
					
						long latestTimestamp = inBuf.getLong();
						System.out.println("Change log latest timestamp : " + latestTimestamp);

						validFromBookmark = MultiJournalBookmarkContainer.readObject(inBuf);
						System.out.println("Change log valid from bookmark : " + validFromBookmark.getView());

						System.out.println("Dumping change log block metadata : "); 
						int numBlocksToAdd = inBuf.getInt();
						long blockNum = 0;
						for (int i = 0; i < numBlocksToAdd; i++) {
							blockNum = inBuf.getLong();
							// The first entry is taken as the lowest and the last as the highest,
							// so entries are expected in ascending order.
							if (i == 0) {
								// Save the lowest block num observed while reading the metadata here.
								lowestBlockNum = blockNum;
							} 
							System.out.println("Block number : " + blockNum);
							System.out.println("File name = " + ChangeLog.getBlockFileName(blockNum));
							System.out.println("Last bookmark : " + MultiJournalBookmarkContainer.readObject(inBuf).getView());
							System.out.println("Memory estimate : " + inBuf.getInt());
							System.out.println();
						}
						// Save the highest block num observed while reading the metadata here.
						highestBlockNum = blockNum;

					}

				}

			} catch (IOException ioEx) {
				// Only IOException is handled here. Both block fields are still -1 at this point,
				// so doWork falls back to listing the directory.
				System.out.println("IOException : " + ioEx);
			}

		} // ss.ss exists and is of nonzero length

	}
	
	/**
	 * Block file layout: an int operation count, then the operations, then a string table of
	 * optimizerLength bytes, then an int holding optimizerLength, then the 8-byte checksum. Errors
	 * are printed per file, so the remaining blocks are still dumped.
	 */
	private void readDataFromFile (String changeLogDirString, String fileName) {
		File                 file; // The change log block file object
		FileInputStream      inStream; // Used to open the input stream for deserialization.
		byte[]               inBufArray;
		CRC32                checksum;
		long                 checksumValueComputed = 0;
		long                 checksumValueRead = 0;
		ByteArrayDecoderBE   inBuf;
		int                  bufSize;
		TransactionContextOperation currentTxnContextOp; // Current transaction context source operations
		
		try {

			file = new File(changeLogDirString + File.separator + fileName);
			inStream = new FileInputStream(file);
			inBufArray = null;
			checksum = new CRC32();
			bufSize = (int)file.length();
			if (bufSize < 8) {
			    inStream.close();
			    System.out.println("Invalid checksum for change log block " + fileName);
			    return;
			}
			inBuf = ByteArrayDecoderBE.allocateBE(bufSize);
			inBufArray = inBuf.array();
			int lengthActuallyRead = 0;
			do {
			    // A single read may return fewer bytes than requested, so reading continues at the
			    // current offset until the buffer is full.
			    lengthActuallyRead += inStream.read(inBufArray, lengthActuallyRead, bufSize - lengthActuallyRead);
			} while (lengthActuallyRead < bufSize);
			inStream.close();
			// Compute the checksum over the block and read the stored one
			checksum.update(inBufArray, 0, bufSize-8);
			checksumValueRead = inBuf.getLong(bufSize-8);
			checksumValueComputed = checksum.getValue();
			
            int numOps = inBuf.getInt();    // Get number source operations in this block
            System.out.println("Number of operations in this block : " + numOps);

			// With no operations, the string table is not read.
			if (numOps != 0) {
				OptimizedStringReaderWriter spaceOptimizer = new OptimizedStringReaderWriter();
				// The table sits just before the length field. With bufSize 1000, the checksum is
				// at 992-999 and the length at 988-991; a length of 100 puts the table at 888-987.
				int optimizerLength = inBuf.getInt(bufSize - 12);
				spaceOptimizer.readFromBuffer(inBuf, bufSize - 12 - optimizerLength, optimizerLength);
			
				currentTxnContextOp = null;
            	for (int index =0; index < numOps; index++) {
            		// The tag is only peeked at. The position is restored so that
            		// createSourceOperation reads the tag itself.
            		int position = inBuf.position();
            		char opcode = inBuf.getChar(); // Get the operation tag from the input buffer
				    inBuf.position(position);
					// A database operation before any 't' operation only prints a message. It is
					// still deserialized, with a null transaction context.
					if (SourceOperationFactory.isDatabaseOperation(opcode) &&
						currentTxnContextOp == null) {
				        System.out.println("deserialization of a database operation without having deserialized a txn context op first");
				    }
				    // Deserializes the source operation from the input buffer, passing the most recently
				    // read transaction context operation.
					SourceOperation sourceOp = SourceOperationFactory.createSourceOperation(scrapedTableContextCache, spaceOptimizer, currentTxnContextOp, opcode, inBuf);
				    // Each 't' operation becomes the context for the operations after it, until
				    // the next 't'.
				    if (opcode == 't') {
				        currentTxnContextOp = (TransactionContextOperation)sourceOp;
			        }
				    System.out.println(sourceOp);
	        	}
			}
            
		} catch (IOException ioe) {
            System.out.println("IO Exception occurred reading source operations from file " + fileName + ". IOException is: " + ioe);
        } catch (SQLException sqe) {
            System.out.println("SQL Exception occurred reading source operations from file " + fileName + ". SQLException is: " + sqe);
        } catch (CdcException cdce) {
            System.out.println("Cdc Exception occurred reading source operations from file " + fileName + ". CdcException is: " + cdce);
        }
	}

	/**
	 * Failures are printed and not rethrown, so dumping still runs on a partly initialized
	 * environment. The customer database parameters are read only after startDatabase.
	 */
	private void initCdcEnvironment() {
		try {
			final TsEnvironment environment = TsEnvironment.getEnvironment();
			environment.loadCommonLibraries();
			
            MetadataManager.getMetadataManager().startDatabase(false);
            	
            // Load the customer database driver(s)
            CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
            loadCustomerDatabaseDrivers(customerDatabaseParams);

			product = TransformationServerProduct.getProduct();

            // Check the common database setup for UDB environments.
            if (environment instanceof TsUdbEnvironment) {
                List<LocalizableString> warnings = new ArrayList<LocalizableString>();
                environment.checkCommonDbEnvironment(customerDatabaseParams, warnings);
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
	   // For product 16 the environment must be a TsSql92Environment, or the cast throws
	   // ClassCastException.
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
      
	    /**
	     * Without an extension, any name with the prefix is accepted.
	     */
	    public FileNameFilter(String p_Filter) {
		   m_Filter = p_Filter;
	    }
      
	    public FileNameFilter(String p_Filter, String p_Extension) {
		   m_Filter = p_Filter;
		   m_Extension = p_Extension;
	    }
   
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
