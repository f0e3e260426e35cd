package com.galtetix.ts.target.apply.bulkapply;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperation;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationHashMap;
import com.galtetix.ts.util.SpoolFile;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;

/**
 * This class watches the status of a named pipe. "Watching" means checking the named pipe status at some defined intervals.
 * The class has the following functionalities:
 * 
 * 1. Wait for the reader of the named pipe to finish reading.
 * 2. Wait for the reader to start reading the named pipe.
 * 3. Wait for the writer to finish opening the named pipe.
 *
 */
public class  NamedPipeWatcher  
{
	/**
	 * The threshold used to capture slow statements. Obtained from the Transformation Server properties.
	 */
	private long slowStmtThresholdMillis = 0L;

	/**
	 * How much time the creator of the named pipe has waited for "something" related to the named pipe. This is increased
	 * by the polling interval each time the named pipe is checked for some condition, such as "has the reader finished reading the pipe",
	 * "is the reader still reading the pipe". The elapsed wall clock time is accumulated separately.
	 */
	private volatile long timeSpentWaitingWatchingPipe = 0L;
	private volatile long realTimeSpentWaitingWatchingPipe = 0L;
	/**
	 * Compared with the summed polling intervals, not with wall time. With a 100 ms interval the
	 * wait gives up after the 601st poll, when 60100 exceeds 60000.
	 */
	private static final long EXECUTE_STMT_TIMEOUT = (60L*1000L);	 //  60 seconds.

	public NamedPipeWatcher()
	{
		// Read once here; later changes to the property are not seen by this watcher.
		this.slowStmtThresholdMillis =TsProperties.getExternalTableSlowStmtThresholdMillis();
	}


	/**
	 * Watch the status of the named pipe, and check periodically whether the reader has finished reading.
	 * Return when the reader has finished. Also return if a stop has been requested.
	 * 
	 * @param namedPipe       The named pipe we are watching.
	 * @param signal  	      Class which checks for the stop signal.
	 * @param pollingInterval How frequently we check the pipe, in milliseconds.
	 * @param lastStmtSentToExecuteStmtJob
	 * 						  the previous statement before the next write operation to the pipe
	 * @param operations
	 * 						  the operations that the next write to the pipe is comprised of
	 * @param uniqueStmtFileName
	 * 						  the (full) file name to write the operation image bytes to so we can have a copy of the next statement we're about to run (on the pipe)
	 * @param node
	 * 						  the node whose execute statement thread runs the statement (we'll dump its stack if it hangs)
	 */
	public void waitForReaderToFinishReading(SpoolFile namedPipe, NamedPipeWatcherSignalInterface signal, long pollingInterval, String lastStmtSentToExecuteStmtJob, TargetBulkApplyOperationHashMap operations, String uniqueStmtFileName, TargetBulkApplyNode node)
	{
		// Ensures the statement is traced at most once per call.
		boolean slowStmtTraced = false;
		
		// With a threshold of 0 the trace is written before any polling, even if the reader has
		// already finished.
		if (slowStmtThresholdMillis==0 && lastStmtSentToExecuteStmtJob!=null) // a threshold of 0 means every statement is traced
		{
			slowStmtTraced=true;
			traceSlowStatement(signal, lastStmtSentToExecuteStmtJob, operations, uniqueStmtFileName, node);
		}
		
		long startQueueTime = System.currentTimeMillis();
		// The threshold is measured against time polled during this call only. With a 5000 ms
		// threshold and a 1000 ms interval, the trace happens on the pass after the sixth sleep
		// (6000 > 5000).
		long startTimeSpentWaiting = timeSpentWaitingWatchingPipe;
		while (namedPipe.isBeingRead())
		{
			if (signal.isSignalFound())
			{
				break;
			}
			
			assert(lastStmtSentToExecuteStmtJob!=null);

			if (slowStmtTraced!=true && timeSpentWaitingWatchingPipe - startTimeSpentWaiting > slowStmtThresholdMillis)
			{
				if (lastStmtSentToExecuteStmtJob!=null)
				{
					slowStmtTraced=true;
					traceSlowStatement(signal, lastStmtSentToExecuteStmtJob, operations, uniqueStmtFileName, node);
				}
			}

			try
			{
				// An interrupt is not propagated. That poll adds nothing to
				// timeSpentWaitingWatchingPipe, and polling continues.
				Thread.sleep(pollingInterval);
				timeSpentWaitingWatchingPipe += pollingInterval;
			}
			catch (InterruptedException e)
			{
			}
			finally
			{
				startQueueTime = addRealTimeSpentWaiting(startQueueTime);
			}
		}
	}

	/**
	 * Watch the status of the named pipe, and check periodically whether the reader has finished reading.
	 * Return when the reader has finished. Also return if a stop has been requested.
	 * 
	 * @param namedPipe       The named pipe we are watching.
	 * @param signal          Class which checks for the stop signal.
	 * @param pollingInterval How frequently we check the pipe, in milliseconds.
	 */
	public void waitForReaderToFinishReading(SpoolFile namedPipe, NamedPipeWatcherSignalInterface signal, long pollingInterval)
	{
		// Same wait without slow statement tracing, so no statement or node is needed.
		long startQueueTime = System.currentTimeMillis();
		while (namedPipe.isBeingRead())
		{
			if (signal.isSignalFound())
			{
				break;
			}

			try
			{
				Thread.sleep(pollingInterval);
				timeSpentWaitingWatchingPipe += pollingInterval;
			}
			catch (InterruptedException e)
			{
			}
			finally
			{
				startQueueTime = addRealTimeSpentWaiting(startQueueTime);
			}
		}
		
	}

	/**
	 * Watch the status of the named pipe, and check periodically whether the reader has started reading.
	 * Return when the reader has started. Also return if a stop has been requested.
	 * If the statement has not been executed after 60 seconds,
	 * we capture the thread stack and give up the wait.
	 * 
	 * @param namedPipe       The named pipe we are watching.
	 * @param signal          Class which checks for the stop signal.
	 * @param pollingInterval How frequently we check the pipe, in milliseconds.
	 * 
	 * @return false only if the reader did not start reading within the timeout.
	 */
	public boolean waitForReaderToStartReading(SpoolFile namedPipe, NamedPipeWatcherSignalInterface signal, long pollingInterval, TargetBulkApplyNode node)
	{
		// Also returns true when the stop signal ends the wait; false means only that the timeout
		// was reached.
		long startQueueTime = System.currentTimeMillis();
		
		long startTimeSpentWaiting = timeSpentWaitingWatchingPipe;
		while (!namedPipe.isBeingRead())
		{
			if (signal.isSignalFound())
			{
				break;
			}

			try
			{
				Thread.sleep(pollingInterval);
				timeSpentWaitingWatchingPipe += pollingInterval;
			}
			catch (InterruptedException e)
			{
			}
			finally
			{
				startQueueTime = addRealTimeSpentWaiting(startQueueTime);
			}
			
			// has the statement been executed within the timeout?
			if (timeSpentWaitingWatchingPipe - startTimeSpentWaiting > EXECUTE_STMT_TIMEOUT)
			{
				Trace.traceAlways("Execute bulk apply statement thread has not executed the statement we sent it after " + EXECUTE_STMT_TIMEOUT + " milliseconds. Dumping execute bulk apply statement thread stack: ");
				// node is dereferenced only on this path, so it must be non-null whenever a
				// timeout can occur.
				TSUtils.dumpThreads(node.getSubscriptionName() + " " + "Execute bulk apply statement" +  " for " + node.getNodeName());
				return false;
			}
		}
		return true;
	}

	/**
	 * Watch the status of the named pipe, and check periodically whether the writer has finished opening the file for writing.
	 * Return when the writer has finished opening it. Also return if a stop has been requested.
	 * 
	 * @param namedPipe       The named pipe we are watching.
	 * @param signal          Class which checks for the stop signal.
	 * @param pollingInterval How frequently we check the pipe, in milliseconds.
	 */
	public void waitForWriterToOpenFile(SpoolFile namedPipe, NamedPipeWatcherSignalInterface signal, long pollingInterval)
	{
		
		long startQueueTime = System.currentTimeMillis();
		
		while (namedPipe.isOpeningForWrite())
		{
			if (signal.isSignalFound())
			{
				// Returns directly instead of breaking; the effect is the same, since nothing
				// follows the loop.
				return;
			}

			try
			{
				Thread.sleep(pollingInterval);
				timeSpentWaitingWatchingPipe += pollingInterval;
			}
			catch (InterruptedException e)
			{
				
			}
			finally
			{
				startQueueTime = addRealTimeSpentWaiting(startQueueTime);
			}
		}
	}

	/**
	 * Get the time we have spent waiting for "something" related to the named pipe.
	 * @return The time we have spent waiting for "something" related to the named pipe.
	 */
	public long getTimeSpentWaitingWatchingPipe()
	{
		// The sum of polling intervals over every wait made with this watcher, not wall clock
		// time.
		return timeSpentWaitingWatchingPipe;
	}
	public long getRealTimeSpentWaitingWatchingPipe(){
		return realTimeSpentWaitingWatchingPipe;
	}

	/**
	 * Adds the wall clock time since start to the real waiting time and returns the current
	 * time, from which the next pass is measured.
	 */
	private long addRealTimeSpentWaiting(long start)
	{
		long now = System.currentTimeMillis();
		realTimeSpentWaitingWatchingPipe += now - start;
		return now;
	}

	
	/**
	 * Writes a copy of the pending operations to uniqueStmtFileName, then dumps the execute
	 * thread's stack. A stop signal ends the writing early and leaves a partial file.
	 */
	private void traceSlowStatement(NamedPipeWatcherSignalInterface signal, String lastStmtSentToExecuteStmtJob, TargetBulkApplyOperationHashMap operations, String uniqueStmtFileName, TargetBulkApplyNode node)
	{
		Trace.traceAlways("The previous statement did not finish executing within " + slowStmtThresholdMillis + " milliseconds. "
			+ "The statement could be hanging in the execute bulk apply statement thread, or it could just be very slow. Statement: " 
			+ lastStmtSentToExecuteStmtJob
			+ " Data written to file "
			+ uniqueStmtFileName);

		SpoolFile spoolFile = new SpoolFile(uniqueStmtFileName, SpoolFile.SpoolFileType.File, false);
		try {
			// An IOException at any step is traced and not rethrown, so the thread dump below
			// still happens.
			spoolFile.create(SpoolFile.SpoolFileMode.ReadAndWrite);
			spoolFile.open(SpoolFile.SpoolFileMode.WriteOnly);
			// Restarts iteration before the first next(); next() returns null once the operations
			// are exhausted.
			operations.initialize();
			TargetBulkApplyOperation operation = operations.next();
			while (operation!=null && !signal.isSignalFound())
			{
				byte[] image;
				// Deletes are written from their key column image only; all other operations use
				// the full row image.
				if (operation.getApplyOperationType() == OperationType.DELETE)
				{
					image = operation.getKeyColumnsImage();
				}
				else
				{
					image = operation.getImage();										
				}
				spoolFile.write(image);
				operation = operations.next();
			}
			if (signal.isSignalFound())
				Trace.traceAlways("Writing of data to file " + uniqueStmtFileName
								  + " was stopped due to user stop request. The file may be incomplete.");
		} catch (IOException ioe)
		{
			Trace.traceAlways(ioe);
		} finally
		{
			// Close errors are ignored; the thread dump runs either way.
			try {spoolFile.close();} catch (IOException ioe) {}					
		}
		Trace.traceAlways("Dumping execute bulk apply statement thread stack: ");
		TSUtils.dumpThreads(node.getSubscriptionName() + " " + "Execute bulk apply statement" +  " for " + node.getNodeName());
	}
}
