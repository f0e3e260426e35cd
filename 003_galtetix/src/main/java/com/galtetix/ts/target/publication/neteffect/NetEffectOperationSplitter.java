/*
 * Reads batches of net-effect operations from an input queue and cuts each one into sub-batches
 * whose size depends on the configured apply-thread count. The sub-batches go on the output queue
 * and share one latch. An input batch is finished before the next is read: the splitter waits for
 * that latch to reach zero, or for an immediate or abort stop, and then counts down the input
 * batch's own latch. init must run before build. build loops until a stop request, then drains
 * what is left.
 */
package com.galtetix.ts.target.publication.neteffect;

import com.galtetix.ts.target.publication.userexit.multithreadapply.Builder;
import com.galtetix.ts.target.publication.userexit.multithreadapply.MultiThreadApplyQueue;
import com.galtetix.ts.target.publication.userexit.multithreadapply.StopManagerRequest;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.trace.Trace;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NetEffectOperationSplitter implements Builder
{
    /**
     * This key is read from the JSON parameters in init and must hold an integer.
     */
    public static final String NUMBER_OF_APPLY_THREADS = "NUMBER_OF_APPLY_THREADS";
    
    private StopRequestState stopRequestState;
    private int numberOfApplyThreads = 0;
    private StopManagerRequest stopManagerRequest;
    /**
     * One second is used both as the queue poll timeout and as the interval for each latch wait.
     */
    private static final long ONE_SECOND_TIMEOUT_IN_MILLISECOND = 1000;
    private MultiThreadApplyQueue inputQueue;
    private MultiThreadApplyQueue outputQueue;

    @Override
    public void init(MultiThreadApplyQueue inputQueue, MultiThreadApplyQueue outputQueue, StopRequestState stopRequestState,
            JsonObject parameters, StopManagerRequest stopManagerRequest)
    {
        this.stopRequestState = stopRequestState;
        this.inputQueue = inputQueue;
        this.outputQueue = outputQueue;
        this.stopManagerRequest = stopManagerRequest;
        numberOfApplyThreads = parameters.get(NUMBER_OF_APPLY_THREADS).getAsInt();
        // Zero is rejected too, which keeps the division in splitArrayList from dividing by zero.
        if (numberOfApplyThreads <= 0)
        {
            throw new AssertionError("Number of apply threads cannot be less than zero");
        }

    }
    
    private void waitForOperationsToFinish(CountDownLatch countDownLatch) throws InterruptedException
    {
        // Polls once per second, so an immediate or abort stop request ends the wait even if the
        // batches are never counted down.
        while (!stopRequestState.isImmediateOrAbortStopRequested())
        {
            boolean countDownReached = countDownLatch.await(ONE_SECOND_TIMEOUT_IN_MILLISECOND, TimeUnit.MILLISECONDS);
            
            if (countDownReached)
            {
                return;
            }
        }
    }

    /**
     * Sub-batch size is originalSize / numberOfApplyThreads, and the last chunk takes the
     * remainder. With 4 threads and 10 operations the size is 2, giving 5 batches, so there can be
     * more batches than threads. With 4 threads and 3 operations there is 1 batch of 3.
     */
    @SuppressWarnings("unchecked")
    protected ArrayList<ArrayList<NetEffectOperation>> splitArrayList(ArrayList<NetEffectOperation> list)
    {        
        int originalSize = list.size();
        int sizeOfNewArray;
        if (numberOfApplyThreads > originalSize)
        {
            //fewer operations than threads: keep them in a single batch
            sizeOfNewArray = originalSize;
        }
        else
        {
            sizeOfNewArray = originalSize / numberOfApplyThreads;
        }
        
        ArrayList<ArrayList<NetEffectOperation>> splittedArrays = new ArrayList<>();
        for (int i = 0; i < originalSize; i += sizeOfNewArray)
        {
            // The subList view is copied into a new ArrayList, so each batch is separate from the
            // input list.
            splittedArrays.add(new ArrayList(list.subList(i, Math.min(originalSize, i + sizeOfNewArray))));
        }
        
        return splittedArrays;
    }

    /**
     * Returns the size of the input batch it handled, or 0 when none arrived or the batch was
     * empty. finishRemaindingOperations uses that 0 to stop draining.
     */
    private int splitOperations() throws InterruptedException
    {
        // A null result counts as no batch: nothing is counted down and 0 is returned.
        NetEffectOperationBatch inputBatch = (NetEffectOperationBatch)inputQueue.getEntry(ONE_SECOND_TIMEOUT_IN_MILLISECOND);
        int numberOfOperations = 0;
        
        if (inputBatch != null)
        {
            CountDownLatch inputCountDownLatch = inputBatch.getCountDownLatch();
            
            try
            {
                ArrayList<NetEffectOperation> list = inputBatch.getOperations();
                numberOfOperations  = list.size();
                
                if (numberOfOperations == 0)
                {
                    // The finally block still counts down the input latch, so the producer of an
                    // empty batch is released as well.
                    return numberOfOperations;
                }

                ArrayList<ArrayList<NetEffectOperation>> batches = splitArrayList(list);
                
                if (Trace.isOn())
                {
                    Trace.traceBinary("NetEffectOperationSplitter splitted" +
                                      numberOfOperations +
                                      " into " +
                                      batches.size() +
                                      " batch.");
                }

                //countdown latch is a synchronization aid with an initial count, 
                //where each countDown() decrements the count and when the count reaches zero await() unblocks.
                int nubmerOfBatches = batches.size();
                // The count equals the number of sub-batches, so the wait below ends only when
                // each sub-batch has been counted down once.
                CountDownLatch countDownLatch = new CountDownLatch(nubmerOfBatches);

                for (int i = 0; i < nubmerOfBatches; i++)
                {
                    ArrayList<NetEffectOperation> operations = batches.get(i);
                    NetEffectOperationBatch batch = new NetEffectOperationBatch(operations, countDownLatch);
                    outputQueue.putEntry(batch);
                }
                //wait until every batch has been counted down or an immediate or abort stop is requested
                waitForOperationsToFinish(countDownLatch);
                
            }
            finally
            {
                // This runs in finally, so the input batch's latch is counted down even if the
                // wait is interrupted or the batch was empty.
                inputCountDownLatch.countDown();

                if (Trace.isOn())
                {
                    Trace.traceBinary(Thread.currentThread().getName() + " NetEffectOperationSplitter count down");
                }
            }
        }
        
        return numberOfOperations;
    }

    /**
     * After a normal stop, keeps handling input batches until a poll finds nothing or an empty
     * batch arrives, unless an immediate or abort stop cuts the drain short.
     */
    private void finishRemaindingOperations() throws InterruptedException
    {
        while (!stopRequestState.isImmediateOrAbortStopRequested())
        {
            int numberOfOperations = splitOperations();
            
            if (numberOfOperations == 0)
            {
                break;
            }
        }

    }
    @Override
    public void build() throws InterruptedException
    {
        // Each pass handles at most one input batch, and splitOperations blocks until that batch's
        // sub-batches are done, so input batches are processed one at a time.
        while (!stopManagerRequest.isStoppedRequested() &&
               !stopRequestState.isImmediateOrAbortStopRequested())
        {
            splitOperations();
        }

        finishRemaindingOperations();   
    }

    @Override
    public void close()
    {
        // close only traces how many entries are still in the input queue; it does not drain them.
        Trace.traceAlways("NetEffectOperationSplitter close inputQueue count:" + inputQueue.getEntryCount());
    }
}
