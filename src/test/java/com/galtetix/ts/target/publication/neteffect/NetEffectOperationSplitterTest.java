/*
 * Checks that the net-effect splitter, running after a normal stop has been requested, still waits
 * for its apply threads before releasing an input batch. An input batch of two entries is split
 * onto the output queue. The input batch's latch must stay up until the split batch's latch has
 * been counted down.
 */
package com.galtetix.ts.target.publication.neteffect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.galtetix.ts.target.publication.userexit.multithreadapply.MultiThreadApplyQueue;
import com.galtetix.ts.target.publication.userexit.multithreadapply.StopManagerRequest;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestState;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

class NetEffectOperationSplitterTest {

    @Test
    void drainAfterNormalStopWaitsForTheApplyThreads() throws Exception {
        StopRequestState stopRequestState = new StopRequestState(new PipelineStopRequestState());
        MultiThreadApplyQueue inputQueue = new MultiThreadApplyQueue(10, "in", stopRequestState);
        MultiThreadApplyQueue outputQueue = new MultiThreadApplyQueue(10, "out", stopRequestState);
        StopManagerRequest stopManagerRequest = new StopManagerRequest();
        // The stop is requested before init and build, so the splitter runs under a normal stop
        // from the start.
        stopManagerRequest.requestStop();
        JsonObject parameters = new JsonObject();
        // One apply thread, so the test takes a single split batch from the output queue and
        // counts its latch down once.
        parameters.addProperty(NetEffectOperationSplitter.NUMBER_OF_APPLY_THREADS, 1);
        NetEffectOperationSplitter splitter = new NetEffectOperationSplitter();
        splitter.init(inputQueue, outputQueue, stopRequestState, parameters, stopManagerRequest);
        CountDownLatch inputLatch = new CountDownLatch(1);
        // The two null operations only fill the batch. The input latch of count 1 is what the
        // splitter must hold back.
        inputQueue.putEntry(new NetEffectOperationBatch(new ArrayList<NetEffectOperation>(Arrays.asList(null, null)), inputLatch));

        // build blocks until the split batch is done, so it runs on its own thread. An interrupt
        // restores the thread's flag and ends the thread.
        Thread builder = new Thread(() -> {
            try {
                splitter.build();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        builder.start();
        NetEffectOperationBatch split = (NetEffectOperationBatch) outputQueue.getEntry(5000);
        assertNotNull(split);
        // Gives the splitter 300 ms in which an early release of the input latch would show.
        Thread.sleep(300);
        // the split batch is not applied yet, so the input batch is still held
        assertEquals(1, inputLatch.getCount());

        split.getCountDownLatch().countDown();
        // Waits up to 10 seconds for build. The input latch then shows whether it was released
        // once the split batch finished.
        builder.join(10000);
        assertEquals(0, inputLatch.getCount());
    }
}
