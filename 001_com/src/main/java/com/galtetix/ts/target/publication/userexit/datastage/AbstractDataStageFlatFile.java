package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * High level base class that provides functionality for flat file user exits.
 */
public abstract class AbstractDataStageFlatFile extends DataStageUserExit
{
	/** whether to not write the file, according to the properties */ 
	protected boolean dontWriteFile = TsProperties.avoidFileWrite(); 
	
	/** UTF-8 encoded newline */ 
	static final byte[] newline = CharsetRegistry.getUtf8CharsetCharacteristics().getEncodingConverter().convertToBytes("\n");

    /**
     * Read by the polling loops without holding the lock, so it must stay volatile for a change on
     * another thread to be seen.
     */
    protected volatile boolean errorOccurred = false;
    protected volatile Throwable error;
    //The number of buffers will be the queue size for the write queue
    protected static final int NUMBER_OF_BUFFERS = 3;
    //The available buffer queue will be filed with buffers 
    protected LinkedBlockingQueue<ByteBuffer> availabeBufferQueue;
    protected boolean isMemoryIncreased = false;
    //Guards the hardened state
    protected Object lock = new Object();
    protected volatile boolean isHardened = false;
	
	/**
	 * The extension may return null to mean "use the default name". It is given the
	 * tableNameForFlatFile field, not the tableName argument.
	 */
	protected final String getTempFileName(Object context, 
			String subscriptionName, String tableSchema, String tableName, long fileStartTime, String directoryName, int operationCount)
	{
		String tempFileName = null;
		if(extendedFileCharacteristics != null){
			tempFileName = extendedFileCharacteristics.getTempFileName(context, subscriptionName, tableSchema, tableNameForFlatFile, fileStartTime, directoryName, operationCount);
		}
			
		if(tempFileName == null){
			tempFileName = generateTempFileName(tableNameForFlatFile, fileStartTime, directoryName);
		}
			
		return tempFileName;
	}

	
    /**
     * Waits until the files have been hardened or an error has occurred.
     * @throws InterruptedException
     */
    protected void timedWaitForHardendFiles() throws InterruptedException
    {
        // The loop re-checks after every wake, so a spurious wakeup is harmless. The 1 second
        // timeout means an error flag set without a notify is still noticed within about a second.
        synchronized(lock){
            /* While the files haven't been hardened and a fatal error hasn't occurred */
            while((errorOccurred == false) && (isHardened == false)){
                /* Wait for signal */
                long timeout = TimeUnit.SECONDS.toMillis(1);
                lock.wait(timeout);
            }
        }
    }

    /**
     * Notify the waiter in timedWaitForHardendFiles
     * of files having been hardened
     */
    protected void notifyLockWhenFilesHardend()
    {
        synchronized (lock) {
            /* Notify for files being hardened */
            isHardened=true;
            // Wakes only one waiter. Any other thread blocked in timedWaitForHardendFiles sees
            // isHardened on its next 1 second timeout.
            lock.notify();
        }       
    }

    /** generate next temporary file name
     */
    protected String generateTempFileName(String tableNameForFlatFile, long fileStartTime, String directoryName)
    {
        String upperCased = tableNameForFlatFile.toUpperCase();
        /* Fixed, consistent date format */
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyDDD'.T'HHmmssSSS");
        formatter.setTimeZone(TSDateTimeUtils.getTimeZone(0));

        /* From timestamp to date */
        /* Concatenate to form temporary filename */
        Date curTime = new Date(fileStartTime);
        // An upper-cased "orders" in directory "/d" gives "/d/ORDERS.@" followed by the formatted
        // time.
        return directoryName + "/" + upperCased + ".@" + formatter.format(curTime);
    }
    
    /**
     * Takes a buffer from the available buffer queue, waiting until one is given back.
     * If an error has occurred a DataStageApplyException is thrown.
     * @param queue
     * @return
     * @throws InterruptedException
     * @throws DataStageApplyException 
     */
    protected ByteBuffer takeBufferFromQueueWithTimeOut(LinkedBlockingQueue<ByteBuffer> queue)
            throws InterruptedException, DataStageApplyException
    {
        ByteBuffer buffer = null;
        // Polls in 1 second slices so an error set on another thread stops the wait. With no error
        // this blocks until a buffer is given back.
        while(!errorOccurred && buffer == null){
            buffer = queue.poll(1, TimeUnit.SECONDS);
        }
        
        // The error check wins even if a buffer was just taken, so a caller never gets a buffer
        // once errorOccurred is set.
        if(errorOccurred){
            throw new DataStageApplyException(error);
        }
        
        return buffer;
    }
   

	 /** generate stop file name
	  */
	 protected String generateStoppedFileName(String tableNameForFlatFile, String directoryName)
     {
		 String upperCased = tableNameForFlatFile.toUpperCase();
		 return directoryName + "/" + upperCased + ".STOPPED";
     }

	 /**
	  * Generates the hardned file name.  Can use a user exit to do this
	  * 
	  * @return the name to give the hardned file
	  */
	 protected final String getHardenedFileName(Object context,String subscriptionName, String tableSchema,
	            String tableName, long fileStartTime, String directoryName,int operationCount)
	{
	     String hardendFileName = null;
	     if(extendedFileCharacteristics != null){
			 hardendFileName = extendedFileCharacteristics.getHardenedFileName(context,subscriptionName,tableSchema,tableNameForFlatFile,fileStartTime, directoryName,operationCount);
	     }
	     	 
	     // A null from the extension, or no extension at all, falls back to the default ".D" name.
	     if(hardendFileName == null){
	    	 hardendFileName = generateHardenedFileName(tableNameForFlatFile, fileStartTime, directoryName,operationCount);
	     }  
	     
	     return hardendFileName;
	}

	 
	 /**
	  * Generates the file name to give a mapped file that has been
	  * hardened to disk.
	  * 
	  * @param tableName Name of the table, typically the table name
	  * @param fileStartTime The start time of the file
	  * @param directoryName The directory in which to create the mapped file
	  * @param operationCount final count of operations completed within this mapped file
	  * 
	  * @return The file name to be given to the mapped file
	  */
	protected String generateHardenedFileName(String tableName, long fileStartTime, String directoryName,int operationCount)
	{
		String upperCased = tableName.toUpperCase();
		/* Fixed, consistent date format */
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyDDD'.T'HHmmssSSS");
		formatter.setTimeZone(TSDateTimeUtils.getTimeZone(0));

		/* From timestamp to date */
		/* Concatenate to form hardened filename */
		Date curTime = new Date(fileStartTime);
		
		String finalOperationCount = "";
		
		/*
		 * Optionally include the file operation count if specified
		 */
		if(subContext.recordCountInFileName){
		    /* Pad the operation count with leading 0's to at least 6 digits */
		    finalOperationCount += operationCount;
		    // Pads to at least 6 digits and never truncates: 42 gives ".R000042", 1234567 gives
		    // ".R1234567".
		    while(finalOperationCount.length() < 6 ){
		        finalOperationCount = "0" + finalOperationCount;
		    }
		    
		    finalOperationCount = ".R" + finalOperationCount;
		}
		
		return directoryName + "/" + upperCased + ".D" + formatter.format(curTime) + finalOperationCount;
	}
	
	 /**
     * Register the memory that this subscription will need for all the buffers
     * with GMM.
     * 
     * @param totalMemoryRequiredForSubscriptionInBytes The total memory requirement for the subscription but not including the virtual files
     * @throws InternalUserExitException
     */
    protected void registerMemoryUsageWithGmm(long totalMemoryRequiredForSubscriptionInBytes) throws InternalUserExitException
    {
        MemoryManager globalMemoryMgr = MemoryManager.getMemoryManager();
        // A false return means the global limit would be exceeded; nothing was added, so only the
        // error is raised here.
        if(!globalMemoryMgr.incNumInMemoryGlobalBytes(totalMemoryRequiredForSubscriptionInBytes)){
            long maxNumInMemoryGlobalMB = convertBytesToMegabytes(globalMemoryMgr.getMaxNumInMemoryGlobalBytes());
            long numInMemoryGlobalMB = convertBytesToMegabytes(globalMemoryMgr.getNumInMemoryGlobalBytes());
            // Both values are already truncated to whole MB, so the reported remaining amount can
            // be off by up to 1 MB.
            long numInMemoryGlobalMBRemaining = maxNumInMemoryGlobalMB - numInMemoryGlobalMB;

            long totalMemoryRequiredForSubscriptionInMB = convertBytesToMegabytes(totalMemoryRequiredForSubscriptionInBytes);

            throw new InternalUserExitException(new LocalizableString(ResourceKey.DataStage_OutOfMemory, new Object[]{subName,totalMemoryRequiredForSubscriptionInMB,numInMemoryGlobalMBRemaining}));

        }
        // Set only after a successful increment, so cleanup never decrements memory that was not
        // added.
        isMemoryIncreased = true;
    }
    
    private long convertBytesToMegabytes(long totalBytes)
    {
        // Integer division truncates: 1,572,864 bytes gives 1.
        return totalBytes/1024/1024;
    }
    
    /**
     * Remove the memory that this subscription will need for all the buffers
     * with GMM.
     * 
     * @param totalMemoryRequiredForSubscriptionInBytes The total memory requirement for the subscription but not including the virtual files
     */
    protected void deregisterMemoryUsageWithGmm(long totalMemoryRequiredForSubscriptionInBytes)
    {
        MemoryManager globalMemoryMgr = MemoryManager.getMemoryManager();
        globalMemoryMgr.decNumInMemoryGlobalBytes(totalMemoryRequiredForSubscriptionInBytes);
    }
    
    protected abstract long calculateTotalMemoryRequiredForSubscriptionInBytes();
    
    @Override
    protected void cleanup()
    {
        if(isMemoryIncreased){
            // Recomputed here rather than stored, so it must still equal the amount registered or
            // the global count drifts.
            deregisterMemoryUsageWithGmm(calculateTotalMemoryRequiredForSubscriptionInBytes());
        }
        super.cleanup();
    }
}
