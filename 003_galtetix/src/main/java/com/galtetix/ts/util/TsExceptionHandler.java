package com.galtetix.ts.util;

import com.galtetix.common.comms.v50.CommsExceptionHandler;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.support.SupportInfoCollector;
import com.galtetix.ts.util.trace.Trace;

/**
 * One handler serves both comms errors and uncaught thread exceptions. Both routes end in
 * processUnhandledException.
 */
public class TsExceptionHandler implements CommsExceptionHandler, Thread.UncaughtExceptionHandler {

    public enum ProcessType {
        TSSERVER,
        TSSERVER_CONFIG,
        TSUTILPROCESS
    }

    /**
     * Until setProcessType is called, the process counts as a utility process. That means it exits
     * on an unhandled exception and skips server info collection.
     */
    private static ProcessType processType = ProcessType.TSUTILPROCESS;

    /**
     * Set the type of the currently running process.
     * 
     * @param type The new type to set.
     */
    public static void setProcessType(ProcessType type) {
        // The type controls whether processUnhandledException exits and whether server info is
        // collected.
        processType = type;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        processUnhandledException(thread, throwable);
    }

    /**
     * Only an OutOfMemoryError itself or a subclass matches. An OutOfMemoryError carried as the
     * cause of another throwable is not detected.
     */
    public static boolean isOutOfMemoryThrowable(Throwable e) {
        if (e instanceof java.lang.OutOfMemoryError) {
            return true;
        }

        return false;
    }

    public static void processOutOfMemoryException(Thread thread, Throwable e) {
        try {
            // Tracing can fail when memory is exhausted. The catch swallows any such failure so
            // the exit in finally still runs.
            Trace.traceAlways("An uncaught exception has occurred: ", e);
            Trace.traceAlways("IIDR will stop due to Out of Memory Exception");

        } catch (Throwable t) {
            // There is nothing we can do
        } finally {
            // Exits with status 1 whether or not the tracing succeeded.
            System.exit(1);
        }
    }

    /**
     * The order is: trace the error, break any metadata lock held by the dying thread, collect
     * support info, then possibly exit.
     */
    public static void processUnhandledException(Thread thread, Throwable e) {
        // Add exception text to error log immediately
        final LocalizableString uncaughtExceptionMsg = new LocalizableString(ResourceKey.UNCAUGHT_EXCEPTION);
        // The error is logged first, before any step that might itself fail.
        Trace.traceAlways(uncaughtExceptionMsg, e);

        // Break metadata lock immediately for terminating thread
        breakMetadataThreadIfLocked(thread);

        // Query error message and translate it
        final LocalizableString causeMessage = TSUtils.getLocalizableExceptionMessage(e);
        final String causeString = causeMessage.getLocalizedString(TSUtils.getEnglishResourceBundle());

        // Collection catches every Throwable internally, so the exit check below is always
        // reached.
        collectCustomerSupportInfo(causeString, e, thread);

        // Forcibly exit unless the type of process is TSSERVER.
        if (processType != ProcessType.TSSERVER) {
            // Only TSSERVER survives a thread's failure; every other process type ends with status
            // 1.
            System.exit(1);
        }

    }

    private static void collectCustomerSupportInfo(String causeString, Throwable e, Thread thread) {

        // Create error log collecting information even if TsServer is terminating due to an exception
        SupportInfoCollector collector = null;
        try {
            // If creating the collector throws, collector stays null and the finally block skips
            // close.
            collector = SupportInfoCollector.newInstance(new UserFolder("support/elog"));
            collector.addCause("Uncaught exception:" + causeString, e, thread);

            // Also, return some of the server information that is useful for debugging and supportability
            if (TransformationServerProduct.isNetezza()) {
                collector.collectFastEnvironmentInfo();
                // Server information is not collected by the utility process
                if (processType != ProcessType.TSUTILPROCESS) {
                    // Server info is collected only for TSSERVER and TSSERVER_CONFIG.
                    collector.collectFastServerInfo();
                }

            } else {
                collector.collectEnvironmentInfo(null);
                // Server information is not collected by the utility process
                if (processType != ProcessType.TSUTILPROCESS) {
                    collector.collectServerInfo();
                }
            }
        } catch (Throwable t1) {
            // When collection fails, the original error is traced again next to the collection
            // failure, so it still reaches the log.
            Trace.traceAlways(t1); // report collection failure
            Trace.traceAlways(e); // report original error
        } finally {
            if (collector != null) {
                try {
                    // A failure on close is traced at the normal level and never propagates out of
                    // the handler.
                    collector.close();
                } catch (Throwable t2) {
                    Trace.trace(t2);
                }
            }
        }

    }

    private static void breakMetadataThreadIfLocked(final Thread inputThread) {
        final Thread metadataLockHolderThread = MetadataModel.getMetadataLockHolderThread();
        // This is a reference comparison, so the lock is broken only when the terminating thread
        // itself holds it.
        if (metadataLockHolderThread == inputThread) {
            Trace.traceAlways("Terminating thread holds the metadata lock; breaking the lock now.");
            MetadataModel.breakThreadMetadataLock();
            Trace.traceAlways("Metadata lock holder broken.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void errorOccurred(Thread t, Throwable the) {
        // Comms errors are treated exactly like uncaught thread exceptions, including the possible
        // process exit.
        processUnhandledException(t, the);
    }

}
