package com.galtetix.ts.util;

import com.galtetix.common.comms.v50.CommsExceptionHandler;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.support.SupportInfoCollector;
import com.galtetix.ts.util.trace.Trace;

/**
 * Represents an exception handler which handles uncaught exceptions.
 *
 */
public class TsExceptionHandler implements CommsExceptionHandler, Thread.UncaughtExceptionHandler
{
	
	/**
	 * Static and shared by every handler instance. Until setProcessType is called, this default
	 * makes an uncaught exception end the process, and support collection skips server info.
	 */
	private static ProcessType processType = ProcessType.TSUTILPROCESS;

	/**
	 * The types of processes that support this handler.
	 *
	 */
	public enum ProcessType
	{
		/**
		 * The TSServer.
		 */
		TSSERVER,

		TSSERVER_CONFIG,
		/**
		 * The TSUtilProcess.
		 */
		TSUTILPROCESS,
		/**
		 * The TxConsistentConsumer process.
		 */
		TXCONSISTENTCONSUMER;
	};

	/**
	 * Sets the process key, which represents the process type.
	 *
	 * @param processKey The process key representing the process type.
	 */
	public static void setProcessType(ProcessType processKey)
	{
		processType = processKey;
	}
	
	/**
	 * The JVM and comms entry points both take the same path, so the outcome does not depend on
	 * which one reports the failure.
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		processUnhandledException(t, e);
	}

	@Override
	public void errorOccurred(Thread thread, Throwable throwable)
	{
		processUnhandledException(thread, throwable);
	}
	
	public static void processUnhandledException(Thread thread, Throwable throwable)
	{
		/* Catch OutOfMemory exceptions to minimize any chance that an attempt to log it would also cause one. */
		if (isOutOfMemoryThrowable(throwable)) {
			// Out of memory skips lock breaking and support collection, and it always exits, even
			// in TSSERVER.
			processOutOfMemoryException(thread, throwable);
		}
		else {

			// Log the first exception Throwable
			LocalizableString lst = new LocalizableString(ResourceKey.UNCAUGHT_EXCEPTION);
			Trace.traceAlways(lst, throwable);

			// This runs before support collection and exit. In TSSERVER, which keeps running,
			// other threads must not stay blocked on a lock whose holder is dying.
			breakMetadataThreadIfLocked(thread);
			
			// Record any support info 
			LocalizableString cause = TSUtils.getLocalizableExceptionMessage(throwable);
			String causeMessage = cause.getEnglishString();
			collectCustomerSupportInfo(causeMessage,throwable, thread);
			
			// Only TSSERVER survives an uncaught exception. Every other type, including
			// TSSERVER_CONFIG, exits with status 1.
			if(processType!= ProcessType.TSSERVER){
				System.exit(1);
			}
		}
	}

	private static void collectCustomerSupportInfo(String causeString, Throwable ex, Thread thread)
	{
		SupportInfoCollector collector = null;
		try {
			collector = SupportInfoCollector.newInstance(new UserFolder("support/elog"));
			collector.addCause("Uncaught exception:"+causeString, ex, thread);

			if(TransformationServerProduct.isNetezza()){
				collector.collectFastEnvironmentInfo();
				// TSUTILPROCESS collects environment info only, never server info.
				if (processType != ProcessType.TSUTILPROCESS) {
					collector.collectFastServerInfo();
				}
			}
			else{
				collector.collectEnvironmentInfo(null);
				if (processType != ProcessType.TSUTILPROCESS) {
					collector.collectServerInfo();
				}
			}
			
		} catch (Throwable e) {
			// If collection fails, the original exception is traced again so it is not lost behind
			// the collector error.
			Trace.traceAlways(e);
			Trace.traceAlways(ex);
		} finally {
			if (collector != null) {
				try{
					collector.close();
				} catch (Throwable e) {
					Trace.trace(e);
				}
			}
		}
	}

	/**
	 * Check the provided Throwable and see if it represents an OutOfMemory type Error.
	 * @param throwable The Throwable to check
	 * @return true if the provided throwable is OutOfMemoryError or a subclass
	 */
	public static boolean isOutOfMemoryThrowable(Throwable throwable)
	{
		return throwable instanceof OutOfMemoryError;
	}

	/**
	 * Logs an uncaught OutOfMemoryError with as little allocation as possible and
	 * stops the process.
	 * @param thread The Thread that caused the OOM issue
	 * @param throwable The Throwable instance. Can not be null, should be OutOfMemoryError or any of its subclasses
	 */
	public static void processOutOfMemoryException(Thread thread, Throwable throwable)
	{
		try {
			Trace.traceAlways("An uncaught exception has occurred: ", throwable);
			Trace.traceAlways("IIDR will stop due to Out of Memory Exception");
		}
		catch (Throwable t) {
			// ignore; the process exits in any case
		}
		finally {
			// Exit sits in finally so the process stops even if tracing throws.
			System.exit(1);
		}
	}

    /**
     * Attempt to unlock thread metadata under the principal that the thread which caused this exception is locking
     * the Metadata and needs to unlock
     */
    private static void breakMetadataThreadIfLocked(Thread inputThread) {
        Thread metadataLockHolderThread = MetadataModel.getMetadataLockHolderThread();
        
        // This compares identity. A lock held by any other thread is left in place.
        if(metadataLockHolderThread == inputThread ) {
        	Trace.traceAlways("Terminating thread holds the metadata lock; breaking the lock now.");
            MetadataModel.breakThreadMetadataLock();
            Trace.traceAlways("Metadata lock holder broken.");
        }
        
    }
}
