/*
 * Offline diagnostic that prints a staging-store change log to standard out. main checks for an
 * install directory and an instance name. doWork then initializes the environment and decodes the
 * ss.ss metadata file, which stores the lowest and highest block numbers in fields. When those
 * bounds were found, they choose which block files doWork decodes, in numeric order; otherwise it
 * falls back to every file in the directory named block*.ss. Each block is checksummed and its
 * operations are decoded one by one, with the latest transaction context operation carried to
 * later ones and one table context cache shared across all blocks.
 */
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
import com.galtetix.ts.util.windows.WindowsUtilitiesApi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public class DumpChangeLogBlocks {
	
	/**
	 * Product code recorded during environment setup.
	 */
	private int product;

    /**
     * Shared by every block decoded in a run and handed to the operation factory for each
     * operation.
     */
    private final ScrapedTableContextVersionCache scrapedTableContextCache = new ScrapedTableContextVersionCache();

    /**
     * -1 means no block list was read from metadata, and doWork then lists the directory instead.
     * Otherwise it holds the first block entry in the metadata.
     */
    private long lowestBlockNum = -1;

    /**
     * Holds the last block entry read; with zero entries it becomes 0 while lowestBlockNum stays
     * -1.
     */
    private long highestBlockNum = -1;

	public static void main(String[] argv) throws Exception {

		DumpChangeLogBlocks dumpBlocksObj = new DumpChangeLogBlocks();

		String installDir = null;
		String instanceName = null;

		// Exactly two arguments are required; any other count prints usage and exits with status
		// 5.
		if (argv.length != 2) {

			System.out.println(
					"Usage:  " + "DumpChangeLogBlocks arg[0] : install directory path name arg[1] : instance name ");
			System.exit(5);
		}

		installDir = argv[0];
		instanceName = argv[1];

		// Only runtime exceptions reach here (status 10). Checked failures are printed and
		// swallowed inside doWork's helpers, so such a run still ends with status 0.
		try {
			dumpBlocksObj.doWork(installDir, instanceName);
		}

		catch (RuntimeException re) {
			System.out.println("Uncaught exception occurred: " + re);
			re.printStackTrace();
			System.exit(10);
		}

		System.exit(0);
	}
	
	private void doWork(String installDir, String instanceName) {
		System.out.println("Initializing CDC environment ");
		// Setup failures are only printed, so decoding still goes ahead even when initialization
		// failed.
		initCdcEnvironment();
		// For example, install directory /opt/ts and instance inst1 give
		// /opt/ts/instance/inst1/stagingstore with a Unix separator.
		String changeLogDirString = installDir + File.separator + "instance" + File.separator + instanceName + File.separator + "stagingstore";
        System.out.println("Dump change log metadata to standard out");
        // Must run before the branch below, because it sets the lowestBlockNum and highestBlockNum
        // that choose between the metadata range and the directory listing.
        readMetadataFromDisk(changeLogDirString);

        System.out.println("Dump all change log files to standard out");
        String changeLogFileName = null;
        // The range is inclusive and covers every number between the ends, e.g. 4 and 7 give 4, 5,
        // 6 and 7. A number with no file on disk is still tried, and the missing-file IOException
        // is printed by readDataFromFile.
        if (lowestBlockNum != -1) {
            for (long i = lowestBlockNum; i <= highestBlockNum; i++) {
                changeLogFileName = ChangeLog.getBlockFileName(i);
                
                System.out.println("Dumping source operations for file: " + changeLogFileName);
                
                readDataFromFile(changeLogDirString, changeLogFileName);
                
                System.out.println("**************************************************************");
            }
        } else {
        
	        // Fallback when metadata was missing, empty, failed its checksum, had another version,
	        // hit an IOException or listed no blocks. Files come in File.list order, which is not
	        // guaranteed to be sorted.
	        FileNameFilter blockFilter = new FileNameFilter("block",".ss");
	        File changeLogDir = new File(changeLogDirString);
	        String[] blockFileNames = changeLogDir.list(blockFilter);
	        // File.list returns null when the directory does not exist or cannot be read, and then
	        // nothing is dumped.
	        if( blockFileNames != null && blockFileNames.length > 0) {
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
	 * Decodes ss.ss: a payload followed by an 8-byte CRC32 of everything before it. The payload is
	 * an int version, a restart bookmark, a long latest timestamp, a valid-from bookmark and an
	 * int block count, then for each block a long number, a bookmark and an int memory estimate.
	 */
	protected void readMetadataFromDisk(String changeLogDirString) {
        
        File metadataFile = new File(changeLogDirString + File.separator + "ss.ss");
        
        // A missing or zero-length file leaves both block bounds at -1.
        if( !metadataFile.exists() || metadataFile.length() == 0 ) {
            return;
        }
        
        try {
            //get file
            BufferedInputStream inStream =
                new BufferedInputStream(new FileInputStream(metadataFile));
            byte[] inBufArray = null;
            
            // get ready to read
            CRC32 checksum = new CRC32();
            long checksumValueComputed = 0;
            long checksumValueRead = -1;

            // Checked only when assertions are enabled; the whole file goes into one array, so its
            // length must fit in an int.
            assert(metadataFile.length() < Integer.MAX_VALUE);
            int readLength = (int) metadataFile.length();

            ByteArrayDecoderBE inBuf = ByteArrayDecoderBE.allocateBE(readLength);
            inBufArray = inBuf.array();

            inStream.read(inBufArray);
            inStream.close();
                
            // For a file of 8 bytes or fewer no checksum is computed, so checksumValueRead stays
            // -1 against a computed 0 and the file is reported invalid.
            if( readLength > 8 ) {
                //compute checksum
                checksum.update(inBufArray, 0, readLength - 8);
                //read checksum from metadata file
                checksumValueRead = inBuf.getLong(readLength - 8);
                checksumValueComputed = checksum.getValue();
            }

            // On a mismatch nothing is decoded and the block bounds stay -1.
            if( checksumValueRead != checksumValueComputed ) {
                System.out.println("Invalid change log metadata file checksum");
            } else {            
                int version = inBuf.getInt();

                //check metadata file version against current change log metadata version
                if(version != 10) {
                    System.out.println("Change Log version on disk (" + version + " does not match current change log version ("
                    		+ 10 + ")");
                } else {
                    MultiJournalBookmarkContainer restartBookmark =
                        MultiJournalBookmarkContainer.readObject(inBuf);
                    System.out.println("Change log restart bookmark : " + restartBookmark.getView());
                    long latestTimestamp;
                    latestTimestamp = inBuf.getLong();
                    System.out.println("Change log latest timestamp : " + latestTimestamp);
                    
                    
                    MultiJournalBookmarkContainer validBookmark = 
                    	MultiJournalBookmarkContainer.readObject(inBuf);
                    System.out.println("Change log valid from bookmark : " + validBookmark.getView());
                    System.out.println("Dumping change log block metadata : ");

                    int numBlocksToAdd = inBuf.getInt();
                    long blockNum = 0;
                    // Entries are read in file order; the first sets lowestBlockNum and the last
                    // sets highestBlockNum, which doWork treats as the ends of an inclusive range.
                    for(int i = 0; i < numBlocksToAdd; i++) {
                        blockNum = inBuf.getLong();
                        if (i == 0) { lowestBlockNum = blockNum; }
                        System.out.println("Block number : " + blockNum);
                        System.out.println("File name = " + ChangeLog.getBlockFileName(blockNum));
                        MultiJournalBookmarkContainer bookmark = 
                            MultiJournalBookmarkContainer.readObject(inBuf);
                        System.out.println("Last bookmark : " + bookmark.getView());
                        int memoryEstimate = inBuf.getInt();
                        System.out.println("Memory estimate : " + memoryEstimate);
                        System.out.println();
                    }
                    // With zero entries this stores 0 while lowestBlockNum stays -1, so doWork
                    // lists the directory instead.
                    highestBlockNum = blockNum;
                }                
            }
        }
        catch (IOException ioEx) {
        	
        	System.out.println("IOException on metadata file : " + ioEx);

        }    
        
    }
	
	/**
	 * Reads the whole block into memory and decodes it. From offset 0 come an int operation count
	 * and the encoded operations. After them come the string table used by the operation decoders,
	 * the table's int length, and an 8-byte CRC32 of all preceding bytes.
	 */
	private void readDataFromFile(String changeLogDirString, String fileName) {
        
        FileInputStream inStream = null;

        try {

            File file = new File(changeLogDirString + File.separator + fileName);

            inStream = new FileInputStream(file);

            byte[] inBufArray = null;

            CRC32 checksum = new CRC32();
            long checksumValueComputed = 0;
            long checksumValueRead = 0;

            // The loop repeats because one read call may return fewer bytes than requested.
            int bufSize = (int) file.length();

            ByteArrayDecoderBE inBuf = ByteArrayDecoderBE.allocateBE(bufSize);
            inBufArray = inBuf.array();
            int lengthActuallyRead = 0;
            do {
                lengthActuallyRead += inStream.read(inBufArray, lengthActuallyRead, bufSize - lengthActuallyRead);
            } while (lengthActuallyRead < bufSize);

            checksum.update(inBufArray, 0, bufSize - 8);
            checksumValueRead = inBuf.getLong(bufSize - 8);
            checksumValueComputed = checksum.getValue();

            // A bad checksum is only reported; decoding continues on the same bytes.
            if (checksumValueRead != checksumValueComputed) {
                System.out.println( "Invalid checksum for change log block " + fileName );
            }

            // get number of source operations in this block
            int numOps = inBuf.getInt();

            System.out.println("Number of operations in this block : " + numOps);

            // With zero operations the string table is not read and nothing more is printed for
            // this block.
            if( numOps != 0 ) {
                //grab encoded table names
                final OptimizedStringReaderWriter spaceOptimizer = new OptimizedStringReaderWriter();
                // Example: in a 1000-byte block with optimizerLength 100, the table is in bytes
                // 888 to 987, the length in 988 to 991 and the checksum in 992 to 999.
                int optimizerLength = inBuf.getInt(bufSize - 12);
                spaceOptimizer.readFromBuffer(inBuf, (bufSize - 12 - optimizerLength),
                                              optimizerLength);


                //first source operation is supposed to be transaction context source operation
                //but can be null
                TransactionContextOperation currentTxnContextOp = null;

                for (int index = 0; index < numOps; index++) {

                    // The opcode is peeked and the position restored, so the factory reads the
                    // operation from its first byte, opcode included.
                    final int position = inBuf.position();

                    final char opcode = inBuf.getChar();

                    inBuf.position(position);

                    // This is only reported; the operation is still decoded with a null context.
                    if (SourceOperationFactory.isDatabaseOperation(opcode) && currentTxnContextOp == null) {
                        // note that we can have a null current txn context op
                        // only if we haven't yet deserialized one.
                        // In that case, if we deserialize any other source operation
                        // something is seriously wrong, so we report it

                        System.out.println("deserialization of a database operation without having deserialized a txn context op first");
                    }

                    // pass the current context into the factory that will accept
                    // it (if non-null). When the factory returns, the pointer will
                    // be updated to point to the new value.
                    final SourceOperation sourceOp = SourceOperationFactory.createSourceOperation(
    						scrapedTableContextCache, spaceOptimizer, currentTxnContextOp, opcode, inBuf);
                    // Each 't' operation replaces the context passed to the operations after it,
                    // until the next 't'.
                    if (opcode == 't') {
                        // first source operation should always be transaction context
                        currentTxnContextOp = (TransactionContextOperation) sourceOp;

                    }

                    System.out.println(sourceOp);
                }
            }

        }

        catch (IOException ioe) {
            System.out.println( "IO Exception occurred reading source operations from file "
                                + fileName + ". IOException is: " + ioe );
        }

        catch (SQLException sqe) {
            System.out.println( "SQL Exception occurred reading source operations from file "
                                + fileName + ". SQLException is: " + sqe );
        }
        catch( CdcException cdce ) {
            System.out.println( "Cdc Exception occurred reading source operations from file "
                                + fileName + ". CdcException is: " + cdce );
        }
        finally {
            // Closing here covers every exit, including the exceptions caught above.
            if ( inStream != null ) {
                try {
                    inStream.close();
                }

                catch ( IOException ioe ) {
                    System.out.println( "Cdc Exception occurred reading source operations from file "
                                        + fileName + ". CdcException is: " + ioe );
                }
            }

        }

    }

	/**
	 * Starts the metadata database before reading its customer database parameters, which both the
	 * driver loading and the UDB environment check use. Either exception is only printed and the
	 * method returns normally.
	 */
	private void initCdcEnvironment() {
		try {
	
			TsEnvironment environment = TsEnvironment.getEnvironment();
			WindowsUtilitiesApi.loadLibraries();
			MetadataManager.getMetadataManager().startDatabase(false);
	
			CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
			loadCustomerDatabaseDrivers(customerDatabaseParams);
	
            product = TransformationServerProduct.getProduct();
	        
	        // Warnings collected by the check are discarded.
	        if (environment instanceof TsUdbEnvironment) {
	            List<LocalizableString> warnings = new ArrayList<LocalizableString>();
	            environment.checkCommonDbEnvironment(customerDatabaseParams, warnings);
	        }
	        
		} catch (TsPropertyFileRecoveredException tspfre) {
			System.out.println("Cdc Exception occurred during initialization. TsPropertyFileRecoveredException is: " + tspfre);
		}
		catch (CdcException cdce) {
			System.out.println("Cdc Exception occurred during initialization. CdcException is: " + cdce);
		}
	}
	
	private void loadCustomerDatabaseDrivers(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
		    // The SQL92 product loads the driver class named in the customer parameters; every
		    // other product uses the environment's no-argument loader.
		    if ( TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92 ) {
		        ((TsSql92Environment)TsEnvironment.getEnvironment()).loadCustomerDatabaseDrivers(customerDatabaseParams.getDriverClassName());
		    } else {
		        TsEnvironment.getEnvironment().loadCustomerDatabaseDrivers();
		    }
	}
	
	/**
	 * Accepts names that start with prefix and, when an extension is given, also end with it. For
	 * example ("block", ".ss") accepts block12.ss but not block12.tmp or ss.ss; the directory
	 * argument is ignored.
	 */
	public static class FileNameFilter implements FilenameFilter {
        private String prefix = null;

        private String extension = null;

        /**
         * Without an extension, any name starting with prefix is accepted.
         */
        public FileNameFilter(String prefix) {
            this.prefix = prefix;
        }

        public FileNameFilter(String prefix, String extension) {
            this.prefix = prefix;
            this.extension = extension;
        }

        @Override
        public boolean accept(File dir, String name) {
            if (name.startsWith(prefix)) {
                if (extension != null) {
                    return (name.endsWith(extension));
                }
                return true;
            } else {
                return false;
            }
        }

    }
	
}
