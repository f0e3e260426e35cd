/*
 * Command-line tool that dumps transaction queue temp files from the instance's temporary
 * directory. main reads optional arguments (buffering mode, then a file name) and calls doWork.
 * doWork initializes the CDC environment, switches TransactionQueues offline, creates the queue
 * object held in txnQueues and allocates its I/O buffer. It then hands either the named file, or
 * every non-empty file whose name starts with "txq" and ends in ".tmp", to readDataFromFile.
 * readDataFromFile opens the file through txnQueues and reads entries until none remain. Most
 * failures are printed and skipped; only a throwable escaping doWork ends the run with status 10.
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

public class DumpTxnQueueTmpFiles
{
  /**
   * Same value as the extension literal given to the filter in doWork.
   */
  public static final String TEMPFILE_SUFFIX = ".tmp";

  /**
   * Created in doWork before any file is read; readDataFromFile opens and reads every file through
   * this one shared instance.
   */
  TransactionQueues txnQueues = null;

  public static void main(String[] args) throws Exception
  {
    // Buffering is enabled by default
    boolean useBuffering = true;

    // Intialize to null
    String filename = null;

    // Zero or more than two arguments fall to the usage text, after which the run still goes on
    // with buffering on and all temp files dumped.
    switch (args.length)
    {
    // No break here: with two arguments the file name is taken, and control falls into case 1 to
    // read the buffering option.
    case 2:
      filename = args[1];
    case 1:
      // Matching ignores case; any other first argument leaves buffering on.
      if (args[0].equalsIgnoreCase("disableBuffering"))
      {
        System.out.println("User has requested to disable " + "buffering.");  
        useBuffering = false;
      }
      else if (args[0].equalsIgnoreCase("enableBuffering"))
      {
        useBuffering = true;
      }
      break;

    default:
      System.out.println("Usage:  DumpTxnQueueTmpFiles with no args has buffering enabled and dumps all "
          + "log records from all tmp files in the instance tmp directory. ");
      System.out.println("Usage:  optional arguments: arg[0] : disableBuffering or enableBuffering "
          + "arg[1] : name of file to be dumped");
      System.out.println();
      break;
    }


    DumpTxnQueueTmpFiles dumpTmpFilesObj = new DumpTxnQueueTmpFiles();

    try
    {
      dumpTmpFilesObj.doWork(useBuffering, filename);
    }
    catch (Throwable thr)
    {
        System.out.println("Uncaught exception occurred: " + thr);
        thr.printStackTrace(); 
        // Status 10 marks a throwable escaping doWork; errors that doWork catches itself still end
        // with status 0 below.
        System.exit(10);
    }

    System.exit(0);
  }

  private void doWork(boolean useBuffering, String filename)
  {
    
    System.out.println("Initializing CDC environment ");

    // Runs before the offline flag is set and the queues are created; its failures are only
    // printed, so the run goes on.
    initCdcEnvironment();

    TransactionQueues.setOffLine(true);

    try
    { 
      txnQueues = TransactionQueues.createTransactionQueues("dumpTxnQueueTmpFiles");
  	} 
    catch (CdcException cdce)
    {
      System.out.println("Exception on call to TransactionQueues constructor: " + cdce);
    }     
    txnQueues.allocateIoBuffer();;
    
    // Get temp file directory
    String tmpFileDirString = TsProperties.getTemporaryFileDirectory();
    File   tmpFileDir       = new File(tmpFileDirString);

    // A given name is resolved inside the temp directory, not the working directory; e.g.
    // "txq1.tmp" becomes the temp directory path plus the separator plus "txq1.tmp".
    if (filename != null)
    {
      String fullyQualifiedFileName = tmpFileDirString 
                                        + File.separator 
                                        + filename;

      File file = new File(fullyQualifiedFileName);

      if (!file.exists())
      {
        System.out.println("User specified file to dump " 
                            + fullyQualifiedFileName + " does not exist! ");
      }
      else
      {
        System.out.println();
    	  System.out.println("Dumping log entries for file: " + filename);
   	    System.out.println();

    	  readDataFromFile(useBuffering, file);

   	    System.out.println("**************************************************************");
      }
    }
    else
    {
      System.out.println();
      System.out.println("Dump all log entries from transaction queue temp files to standard out");

      String txnQueueTmpFileName = null;
      FileNameFilter l_FilesFilter = new FileNameFilter("txq", ".tmp");

      // File.list returns null if the directory cannot be read, hence the null check below.
      String[] txnQueueTmpFileNames = tmpFileDir.list(l_FilesFilter);

      if (txnQueueTmpFileNames != null && txnQueueTmpFileNames.length > 0)
      {
        for (int i = 0; i < txnQueueTmpFileNames.length; i++)
        {
          txnQueueTmpFileName = txnQueueTmpFileNames[i];

          // Create File object for file
          String fullyQualifiedFileName = tmpFileDirString 
                                          + File.separator 
                                          + txnQueueTmpFileName;

          File file = new File(fullyQualifiedFileName);

          // Empty files are skipped here, but a file named on the command line is dumped even when
          // it is empty.
          if (file.length() > 0)
          {
            System.out.println("Dumping log entries for file: " + txnQueueTmpFileName);
            System.out.println();

            readDataFromFile(useBuffering, file);

            System.out.println("**************************************************************");
          }
        }
      }
    }
  }


  /**
   * Each file gets its own UtilReusableTempFileObj, built with the buffering choice made in main.
   */
  private void readDataFromFile(boolean useBuffering, File file)
  {
    try
    {
      // Create reusable temp file obj
      UtilReusableTempFileObj tempFileObj = new UtilReusableTempFileObj(file, useBuffering);
      
     	txnQueues.openFlatFileForRead(tempFileObj);
            
      LogEntry logEntry = null;
      boolean moreLogRecordsInFile = true;
            
      // Read log entries from file 
      while (moreLogRecordsInFile)
      {
        logEntry = txnQueues.readEntryFromFlatFile(tempFileObj);
        
        // A null entry marks the end of the file; each non-null entry produces a blank separator
        // line.
        if (logEntry == null)
        {
          moreLogRecordsInFile = false;
        }
        else
        {
          System.out.println();
        }
      }
    }
    catch (CdcException cdce)
    {
      // Exceptions are reported and not rethrown, so doWork moves on to the next file.
      System.out.println("Cdc Exception occurred reading log entries " +
        "from file " + file.getName() + ". CdcException is: " + cdce);
    }
    catch (RuntimeException re)
    {
        System.out.println("Uncaught exception occurred: " + re);
        re.printStackTrace();
    }
  }

  
  /**
   * Starts the metadata database, loads the customer database drivers, then starts the database
   * again; for a TsUdbEnvironment it also runs the common database check. Failures are printed and
   * not rethrown, so doWork continues with whatever state was set up.
   */
  private void initCdcEnvironment()
  {
    try
    {
      TsEnvironment environment = TsEnvironment.getEnvironment();
      
      MetadataManager.getMetadataManager().startDatabase(false);
      CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();

      loadCustomerDatabaseDrivers(customerDatabaseParams);

      MetadataManager.getMetadataManager().startDatabase(false);
      
      if (environment instanceof TsUdbEnvironment)
      {
        List<LocalizableString> warnings = new ArrayList<LocalizableString>();
    
        environment.checkCommonDbEnvironment(
          MetadataManager.getMetadataManager().getCustomerDatabaseParams(),
          warnings);
      }
    }
    catch (TsPropertyFileRecoveredException tspfre)
    {
      System.out.println("Cdc Exception occurred during initialization. " +
        "TsPropertyFileRecoveredException is: " + tspfre);
    }
    catch (CdcException cdce)
    {
      System.out.println("Cdc Exception occurred during initialization. " +
        "CdcException is: " + cdce);
    }
  }
  
  
  /**
   * An EnvironmentUserException from driver loading is a CdcException, so it reaches the
   * CdcException handler in initCdcEnvironment.
   */
  private void loadCustomerDatabaseDrivers(CustomerDatabaseParams customerDatabaseParams)
    throws EnvironmentUserException                                                 
  {
    // Product 16 runs on the SQL92 environment, which needs the driver class name
    if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92)
    {
      ((TsSql92Environment)TsEnvironment.getEnvironment()).loadCustomerDatabaseDrivers(
          customerDatabaseParams.getDriverClassName());
    }
    else
    {
      TsEnvironment.getEnvironment().loadCustomerDatabaseDrivers();
    }
  }

  /**
   * Accepts names by prefix and, when an extension is set, by suffix as well.
   */
  public static class FileNameFilter implements FilenameFilter 
  {
    private String m_Filter    = null;
    private String m_Extension = null;
    
    /**
     * With no extension set, accept checks only the prefix.
     */
    public FileNameFilter(String p_Filter)
    {
      m_Filter = p_Filter;
    }
    
    public FileNameFilter(String p_Filter, String p_Extension)
    {
      m_Filter    = p_Filter;
      m_Extension = p_Extension;
    }
    
    @Override
    public boolean accept(File p_Dir, String p_Name)
    {
      // Example with ("txq", ".tmp"): "txq01.tmp" passes, "txq01.log" fails the suffix test and
      // "abc.tmp" fails the prefix test; the directory argument is not used.
      if (p_Name.startsWith(m_Filter)) 
      {
        if (m_Extension != null)
        {
          if (p_Name.endsWith(m_Extension))
          {
            return true;
          }
          else
          {
            return false;
          }
        }
        else
        {
          return true;
        }
      }
      else
      {
        return false;
      }
    }
  }
}
